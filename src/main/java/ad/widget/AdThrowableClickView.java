/*
 * o_2 subclass typed as an AdViewCallback whose onClick builds an a_2 from inherited fields, adds
 * NativeManager's handlerJump and getArea results, and passes it to e.onAdClick.
 */
package ad.widget;

import android.content.Context;
import android.view.View;

import com.vivo.ad.view.o_2;
import com.vivo.mobilead.model.a_2;
import com.vivo.mobilead.model.b_2;
import com.vivo.mobilead.nnative.NativeManager;
import callback.AdViewCallback;

public class AdThrowableClickView extends o_2 implements AdViewCallback {

    public String firstCode = "1";

    public String secondCode = "2";

    public String thirdCode = "4";

    public AdThrowableClickView(Context context, int s) {
        super(context, s);
    }

    @Override
    public void onClick(View v) {
        // Catching Throwable, not just Exception, means even an Error in the chain falls back to
        // this instance before e is called.
        a_2 clickInfo = new a_2();
        try {
            clickInfo = a_2.c(c, d, a, b,false, b_2.b_3.CLICK).r(NativeManager.a().handlerJump(v)).b(NativeManager.a().getArea(v));
        } catch (Throwable th) {
        }
        if (e != null) {
            e.onAdClick(v, clickInfo);
        }
    }
}
