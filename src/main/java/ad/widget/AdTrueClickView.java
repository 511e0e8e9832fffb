/*
 * l_2 subclass typed as an AdTouchCallback; its onClick builds an a_2 from inherited fields with
 * true as the fifth argument, adds NativeManager's handlerJump and getArea results, and passes it
 * to e.onAdClick.
 */
package ad.widget;

import android.content.Context;
import android.view.View;

import com.vivo.ad.view.l_2;
import com.vivo.mobilead.model.a_2;
import com.vivo.mobilead.model.b_2;
import com.vivo.mobilead.nnative.NativeManager;
import callback.AdTouchCallback;

public class AdTrueClickView extends l_2 implements AdTouchCallback {

    public String firstCode = "1";

    public String secondCode = "4";

    public String thirdCode = "5";

    public AdTrueClickView(Context context) {
        super(context);
    }

    @Override
    public void onClick(View v) {
        // Used as-is when the chain throws an Exception.
        a_2 clickInfo = new a_2();
        try {
            clickInfo = a_2.c(c, d, a, b,true, b_2.b_3.CLICK).r(NativeManager.a().handlerJump(v)).b(NativeManager.a().getArea(v)) ;
        } catch (Exception e) {
        }
        if (e != null) {
            e.onAdClick(v, clickInfo);
        }

    }
}
