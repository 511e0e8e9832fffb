/*
 * RoundCornerLayout typed as an AdViewCallback that tags each click with where the finger was last
 * lifted. onTouchEvent saves the ACTION_UP position in four int fields and then hands the event to
 * the base class; onClick, hooked up in the constructor, turns those fields plus NativeManager's
 * getArea and handlerJump results into an a_2 for clickListener3.
 */
package ad.widget;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import com.vivo.mobilead.model.a_2;
import com.vivo.mobilead.model.b_2;
import com.vivo.mobilead.nnative.NativeManager;
import ad.widget2.RoundCornerLayout;
import callback.AdViewCallback;
import listener.AdClickListener;

public class AdTouchWidgetView extends RoundCornerLayout implements  View.OnClickListener, AdViewCallback {

    /**
     * Set only through setOnADWidgetClickListener; when null, onClick builds the record and
     * discards it.
     */
    public AdClickListener clickListener3;
    /**
     * Screen-relative position from getRawX and getRawY at the last ACTION_UP, cast to int; 0
     * before any up event.
     */
    public int rawX = 0;
    public int rawY = 0;

    /**
     * View-relative position from getX and getY at the last ACTION_UP, cast to int.
     */
    public int localX = 0;
    public int localY = 0;

    public String firstCode = "1";

    public String secondCode = "2";

    public String thirdCode = "4";

    public AdTouchWidgetView(Context context){
        super(context);
        // The view listens to its own clicks, which also marks it clickable.
        setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        // Left in place when the chained build throws an Exception.
        a_2 clickInfo = new a_2();
        try {
            clickInfo = a_2.c(rawX, rawY, localX, localY,false, b_2.b_3.CLICK).b(NativeManager.a().getArea(v)).r(NativeManager.a().handlerJump(v));
        } catch (Exception e) {
        }
        if (clickListener3 != null) {
            clickListener3.onAdClick(v, clickInfo);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Remember where the finger was lifted so the click can report it
        if (event.getAction() == MotionEvent.ACTION_UP) {
            rawX = (int) event.getRawX();
            rawY = (int) event.getRawY();
            localX = (int) event.getX();
            localY = (int) event.getY();
        }
        // Delegating every event keeps the base class's click detection, which is what leads to
        // onClick.
        return super.onTouchEvent(event);
    }

    @Override
    public void setOnADWidgetClickListener(AdClickListener listener) {
        clickListener3 = listener;
    }


}
