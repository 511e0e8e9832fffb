/*
 * AdDialogBase subclass whose onClick first runs handleClickState with the inherited clickState,
 * then builds an a_2 from clickRawX, clickRawY, clickX and clickY with fixed arguments to a, m and
 * j plus NativeManager's getArea and handlerJump results, and passes it to widgetClickListener.
 */
package ad.widget;

import android.content.Context;
import android.view.View;

import com.vivo.mobilead.model.a_2;
import com.vivo.mobilead.model.b_2;
import com.vivo.mobilead.nnative.NativeManager;
import dialog.AdDialogBase;
import callback.AdClickHandler;

public class AdClickTrackerView extends AdDialogBase implements AdClickHandler {

    public String firstCode = "1";

    public String secondCode = "2";

    public String thirdCode = "3";

    public AdClickTrackerView(Context context) {
        super(context);
    }

    @Override
    public void onClick(View v) {
        // Without a listener nothing runs, not even handleClickState.
        if (widgetClickListener != null){
            handleClickState(clickState);
            a_2 clickInfo = new a_2();
            try {
                clickInfo = a_2.c(clickRawX, clickRawY, clickX, clickY,true,b_2.b_3.CLICK).a(-1.0).m(-1.0).j(1).b(NativeManager.a().getArea(v)).r(NativeManager.a().handlerJump(v));
            } catch (Throwable th){
            }
            widgetClickListener.onAdClick(v, clickInfo);
        }
    }


}
