/*
 * o_2 subclass whose onClick builds an a_2 from inherited fields, chains in NativeManager's
 * handlerJump and getArea results for the clicked view, and passes it to e.onAdClick.
 */
package ad.widget;

import android.content.Context;
import android.view.View;

import com.vivo.ad.view.o_2;
import com.vivo.mobilead.model.a_2;
import com.vivo.mobilead.model.b_2;
import com.vivo.mobilead.nnative.NativeManager;
import callback.AdClickCallback;

public class AdClickPanel extends o_2 implements AdClickCallback {

    public String firstCode = "2";

    public String secondCode = "4";

    public String thirdCode = "5";

    public AdClickPanel(Context context, int s) {
        super(context, s);
    }

    @Override
    public void onClick(View v) {
        // Fallback record: if the chained build throws an Exception, e still receives this
        // instance.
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
