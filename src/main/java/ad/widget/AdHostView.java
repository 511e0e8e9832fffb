package ad.widget;

import android.content.Context;
import android.view.View;

import com.vivo.mobilead.model.a_2;
import com.vivo.mobilead.model.b_2;
import ad.widget2.RoundCornerLayout;
import callback.AdWidgetCallback;

public class AdHostView extends RoundCornerLayout implements AdWidgetCallback {

    public String firstCode = "1";

    public String secondCode = "4";

    public String thirdCode = "5";

    public AdHostView(Context context){
        super(context);
    }

    @Override
    public void onClick(View v){
        // The touch coordinates come from RoundCornerLayout fields. There is no try, so a throw
        // here skips clickListener.
        a_2 clickInfo = a_2.c(rawTouchX, rawTouchY, touchX, touchY,false, b_2.b_3.CLICK).d(v);
        if (clickListener != null) {
            clickListener.onAdWidgetClick(v, clickInfo);
        }
    }
}
