/*
 * m_2 subclass typed as an AdWidget; its onClick builds an a_2 from inherited fields and the view,
 * then passes it to e.onAdClick.
 */
package ad.widget;

import android.content.Context;
import android.view.View;

import com.vivo.ad.view.m_2;
import com.vivo.mobilead.model.a_2;
import com.vivo.mobilead.model.b_2;
import callback.AdWidget;

public class AdClickContainer extends m_2 implements AdWidget {

    public String firstCode = "1";

    public String secondCode = "3";

    public String thirdCode = "5";

    public AdClickContainer(Context context) {
        super(context);
    }

    @Override
    public void onClick(View v) {
        // Built outside any try, so a throw here propagates before e is checked.
        a_2 clickInfo = a_2.c(c, d, a, b,false, b_2.b_3.CLICK).d(v);
        if (e != null) {
            e.onAdClick(v, clickInfo);
        }
    }
}
