/*
 * v_2 subclass typed as an AdWidget, constructible from an int or a float radii array, each passed
 * straight to v_2. Its onClick builds an a_2 from inherited fields plus NativeManager's
 * handlerJump and getArea results for the view and passes it to e.onAdClick.
 */
package ad.widget;

import android.content.Context;
import android.view.View;

import com.vivo.ad.view.v_2;
import com.vivo.mobilead.model.a_2;
import com.vivo.mobilead.model.b_2;
import com.vivo.mobilead.nnative.NativeManager;
import callback.AdWidget;

public class AdFloatClickView extends v_2 implements AdWidget {

    public String firstCode = "1";

    public String secondCode = "3";

    public String thirdCode = "5";

    public AdFloatClickView(Context context, int s) {
        super(context, s);
    }

    public AdFloatClickView(Context context, float[] radii) {
        super(context, radii);
    }

    @Override
    public void onClick(View v) {
        // Fallback if the chain throws an Exception.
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
