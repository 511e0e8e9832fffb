/*
 * u_2 subclass typed as an AdWidget whose onClick builds an a_2 from inherited l, m, j, k and the
 * view and hands it to n.onAdClick if n is set.
 */
package ad.widget;

import android.content.Context;
import android.view.View;

import com.vivo.ad.view.u_2;
import com.vivo.mobilead.model.a_2;
import com.vivo.mobilead.model.b_2;
import callback.AdWidget;

public class AdWidgetView extends u_2 implements AdWidget {

    public String firstCode = "1";

    public String secondCode = "3";

    public String thirdCode = "5";

    public AdWidgetView(Context context) {
        super(context);
    }

    @Override
    public void onClick(View v) {
        a_2 clickInfo = a_2.c(l, m, j, k,false, b_2.b_3.CLICK).d(v);
        if (n != null) {
            n.onAdClick(v, clickInfo);
        }
    }
}
