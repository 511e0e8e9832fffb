/*
 * RoundCornerLayout that reports clicks together with the position of the last ACTION_UP.
 * onTouchEvent stores the raw and local positions before passing the event on, and onClick,
 * registered on the view itself in the constructor, builds an a_2 from those values plus
 * NativeManager's getArea and handlerJump results and sends it to the listener set through
 * setOnADWidgetClickListener.
 */
package ad.widget;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import com.vivo.mobilead.model.a_2;
import com.vivo.mobilead.model.b_2;
import com.vivo.mobilead.nnative.NativeManager;
import ad.widget2.RoundCornerLayout;
import callback.AdWidget;
import listener.AdClickListener;

public class AdTouchClickView extends RoundCornerLayout implements  View.OnClickListener, AdWidget{

    /**
     * Target for click reports; while it is null, clicks are built but dropped.
     */
    public AdClickListener clickListener2;
    /**
     * Screen-relative position of the last ACTION_UP, truncated to int; stays 0 until an up event
     * arrives.
     */
    public int rawX = 0;
    public int rawY = 0;

    /**
     * Position of the last ACTION_UP relative to this view, truncated to int.
     */
    public int localX = 0;
    public int localY = 0;

    public String firstCode = "1";

    public String secondCode = "3";

    public String thirdCode = "5";

    public AdTouchClickView(Context context){
        super(context);
        // Registers itself so taps reach onClick; setOnClickListener also makes the view
        // clickable.
        setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        // Sent as-is if the chain throws an Exception.
        a_2 clickInfo = new a_2();
        try {
            clickInfo = a_2.c(rawX, rawY, localX, localY,false, b_2.b_3.CLICK).b(NativeManager.a().getArea(v)).r(NativeManager.a().handlerJump(v));
        } catch (Exception e) {
        }
        if (clickListener2 != null) {
            clickListener2.onAdClick(v, clickInfo);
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
        // Every event, not just the up, still goes to the base class, which keeps the normal click
        // handling running.
        return super.onTouchEvent(event);
    }

    @Override
    public void setOnADWidgetClickListener(AdClickListener listener) {
        clickListener2 = listener;
    }


}
