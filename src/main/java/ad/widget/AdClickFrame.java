/*
 * l_2 subclass typed as an AdClickCallback. Its onClick builds an a_2 from inherited fields with
 * true as the fifth argument to a_2.c, adds NativeManager's handlerJump and getArea results for
 * the clicked view, and passes the record to e.onAdClick.
 */
package ad.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.vivo.ad.view.l_2;
import com.vivo.mobilead.model.a_2;
import com.vivo.mobilead.model.b_2;
import com.vivo.mobilead.nnative.NativeManager;
import callback.AdClickCallback;

public class AdClickFrame extends l_2 implements AdClickCallback {

    public String firstCode = "2";

    public String secondCode = "4";

    public String thirdCode = "5";

    public AdClickFrame(Context context) {
        this(context, null);
    }

    public AdClickFrame(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AdClickFrame(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onClick(View v) {
        // Default instance, so the listener still gets this record if the chained build below
        // throws an Exception.
        a_2 clickInfo = new a_2();
        try {
            clickInfo = a_2.c(c, d, a, b, true, b_2.b_3.CLICK).r(NativeManager.a().handlerJump(v)).b(NativeManager.a().getArea(v));
        } catch (Exception e) {
        }
        if (e != null) {
            e.onAdClick(v, clickInfo);
        }
    }
}
