/*
 * Extends the view class com.vivo.ad.view.b_2, spelled out in full because the model b_2 is also
 * imported; it reports clicks to e.onAdClick.
 */
package ad.widget;

import android.content.Context;
import android.view.View;

import com.vivo.mobilead.model.a_2;
import com.vivo.mobilead.model.b_2;
import callback.AdStateCallback;

public class AdConditionalClickView extends com.vivo.ad.view.b_2 implements AdStateCallback {

    public String firstCode = "1";

    public String secondCode = "4";

    public String thirdCode = "5";

    public AdConditionalClickView(Context context) {
        super(context);
    }

    @Override
    public void onClick(View v) {
        // The a_2 is built only when e is set, so with no listener a click does no work.
        if (e != null) {
            a_2 clickInfo = a_2.c(c, d, a, b,true, b_2.b_3.CLICK).d(v);
            e.onAdClick(v, clickInfo);
        }
    }
}
