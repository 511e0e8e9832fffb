/*
 * AdDialogBase subclass typed as an AdTouchCallback whose constructors chain to the three-argument
 * form. On click it runs handleClickState with clickState, builds an a_2 from clickRawX,
 * clickRawY, clickX and clickY with fixed arguments to j, m and a plus NativeManager's getArea and
 * handlerJump results, and passes it to widgetClickListener.
 */
package ad.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.vivo.mobilead.model.a_2;
import com.vivo.mobilead.model.b_2;
import com.vivo.mobilead.nnative.NativeManager;
import dialog.AdDialogBase;
import callback.AdTouchCallback;

public class AdDialogClickView extends AdDialogBase implements AdTouchCallback {

    public String firstCode = "1";

    public String secondCode = "4";

    public String thirdCode = "5";

    public AdDialogClickView(Context context) {
        this(context, null);
    }

    public AdDialogClickView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AdDialogClickView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onClick(View v) {
        // Both the state update and the record depend on a listener being set; without one the
        // click is ignored.
        if (widgetClickListener != null){
            handleClickState(clickState);
            a_2 clickInfo = new a_2();
            try {
                clickInfo = a_2.c(clickRawX, clickRawY, clickX, clickY,true,b_2.b_3.CLICK).j(1).m(-1.0).a(-1.0).b(NativeManager.a().getArea(v)).r(NativeManager.a().handlerJump(v));
            } catch (Throwable th){
            }
            widgetClickListener.onAdClick(v, clickInfo);
        }
    }
}
