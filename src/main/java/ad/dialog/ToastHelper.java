/*
 * Shows short custom toasts near the top of the screen, with at most one toast from this helper at
 * a time, because the previous one is cancelled before each new message.
 */
package ad.dialog;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

import ad.overlay.DensityUtils;
import ad.overlay.IdGenerator;

public class ToastHelper {
    public Context context;
    public Toast toast;

    public ToastHelper(Context context) {
        // Keeps only the application context. If none is available, context stays null and
        // showMessage does nothing.
        if (context != null && context.getApplicationContext() != null) {
            this.context = context.getApplicationContext();
        }
    }

    public void cancel() {
        if (toast != null) {
            toast.cancel();
            toast = null;
        }
    }

    public void showMessage(String message) {
        if (context == null || TextUtils.isEmpty(message)) {
            return;
        }
        // Cancelling the previous toast first makes a new message replace the old one at once.
        if (toast != null) {
            toast.cancel();
            toast = null;
        }
        toast = new Toast(context);
        TextView text = new TextView(context);
        text.setBackground(IdGenerator.createToastBackground(context));
        text.setText(message);
        text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        // Padding is 16 dp left and right and 8 dp top and bottom.
        int h = DensityUtils.dp2px(context, 8);
        int v = DensityUtils.dp2px(context, 16);
        text.setPadding(v, h, v, h);
        text.setTextColor(Color.WHITE);
        toast.setView(text);
        toast.setDuration(Toast.LENGTH_SHORT);
        int height = DensityUtils.getScreenHeight(context);
        // The offset from the top is 6% of the screen height, for example 144 px on a 2400 px
        // screen.
        toast.setGravity(Gravity.TOP, 0, (int) (height * 0.06f));
        toast.show();
    }
}
