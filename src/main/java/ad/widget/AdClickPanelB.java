/*
 * AdWidget-typed o_2 subclass; each onClick builds an a_2 from inherited fields enriched with
 * NativeManager's handlerJump and getArea results, which goes to e.onAdClick if e is set.
 */
package ad.widget;

import android.content.Context;
import android.view.View;

import com.vivo.ad.view.o_2;
import com.vivo.mobilead.model.a_2;
import com.vivo.mobilead.model.b_2;
import com.vivo.mobilead.nnative.NativeManager;
import callback.AdWidget;

public class AdClickPanelB extends o_2 implements AdWidget {

    public String firstCode = "1";

    public String secondCode = "3";

    public String thirdCode = "5";

    public AdClickPanelB(Context context, int s) {
        super(context, s);
    }

    @Override
    public void onClick(View v) {
        // Kept as the value passed on when the enriched build throws, so a failed build still
        // reaches the listener.
        a_2 clickInfo = new a_2();
        try {
            clickInfo = a_2.c(c, d, a, b,false, b_2.b_3.CLICK).r(NativeManager.a().handlerJump(v)).b(NativeManager.a().getArea(v));
        } catch (Exception e) {
        }
        if (e != null) {
            e.onAdClick(v, clickInfo);
        }
    }
}
