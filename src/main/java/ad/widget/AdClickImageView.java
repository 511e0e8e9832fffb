/*
 * v_2 subclass typed as an AdWidgetCallback that reports clicks to e.onAdClick with an a_2 built
 * from inherited fields and the view.
 */
package ad.widget;

import android.content.Context;
import android.view.View;

import com.vivo.ad.view.v_2;
import com.vivo.mobilead.model.a_2;
import com.vivo.mobilead.model.b_2;
import callback.AdWidgetCallback;

public class AdClickImageView extends v_2 implements AdWidgetCallback {

    public String firstCode = "1";

    public String secondCode = "4";

    public String thirdCode = "5";

    public AdClickImageView(Context context, int s) {
        super(context, s);
    }

    @Override
    public void onClick(View v) {
        // No try here: a throw while building the a_2 propagates and skips e.
        a_2 clickInfo = a_2.c(c, d, a, b,false, b_2.b_3.CLICK).d(v);
        if (e != null) {
            e.onAdClick(v, clickInfo);
        }
    }


}
