/*
 * m_2 subclass typed as an AdWidgetCallback whose onClick forwards an a_2 built from inherited
 * fields to e.onAdClick.
 */
package ad.widget;

import android.content.Context;
import android.view.View;

import com.vivo.ad.view.m_2;
import com.vivo.mobilead.model.a_2;
import com.vivo.mobilead.model.b_2;
import callback.AdWidgetCallback;

public class AdClickLabel extends m_2 implements AdWidgetCallback {

    public String firstCode = "4";

    public String secondCode = "5";

    public String thirdCode = "1";

    public AdClickLabel(Context context) {
        super(context);
    }
    @Override
    public void onClick(View v) {
        // Uncaught, so a throw here leaves e uncalled.
        a_2 clickInfo = a_2.c(c, d, a, b,false, b_2.b_3.CLICK).d(v);
        if (e != null) {
            e.onAdClick(v, clickInfo);
        }
    }
}
