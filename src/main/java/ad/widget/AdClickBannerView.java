/*
 * m_2 subclass whose onClick passes an a_2, built from inherited fields and the clicked view, to
 * e.onAdClick.
 */
package ad.widget;

import android.content.Context;
import android.view.View;

import com.vivo.ad.view.m_2;
import com.vivo.mobilead.model.a_2;
import com.vivo.mobilead.model.b_2;
import callback.AdViewCallback;

public class AdClickBannerView extends m_2 implements AdViewCallback {

    public String firstCode = "1";

    public String secondCode = "2";

    public String thirdCode = "4";

    public AdClickBannerView(Context context) {
        super(context);
    }

    @Override
    public void onClick(View v) {
        // Nothing here is caught, so a throw while building the a_2 propagates and e is never
        // called.
        a_2 clickInfo = a_2.c(c, d, a, b,false, b_2.b_3.CLICK).d(v);
        if (e != null) {
            e.onAdClick(v, clickInfo);
        }
    }
}
