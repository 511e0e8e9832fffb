/*
 * u_2 subclass typed as an AdViewCallback; its onClick builds an a_2 from the inherited fields l,
 * m, j and k and the view, and passes it to n.onAdClick when n is set.
 */
package ad.widget;

import android.content.Context;
import android.view.View;

import com.vivo.ad.view.u_2;
import com.vivo.mobilead.model.a_2;
import com.vivo.mobilead.model.b_2;
import callback.AdViewCallback;

public class AdWidgetClickPanel extends u_2 implements AdViewCallback {

    public String firstCode = "1";

    public String secondCode = "2";

    public String thirdCode = "4";

    public AdWidgetClickPanel(Context context) {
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
