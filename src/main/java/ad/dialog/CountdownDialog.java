/*
 * Shows a fixed-width dialog holding a CountdownView and reports a cancel click, a sure click or a
 * timeout of about three seconds to a CountdownListener before closing. The tick runnable is first
 * posted through HandlerUtils in the constructor, so the countdown starts at construction whether
 * or not show() has been called. Both dismiss() and the dialog's cancel listener remove the tick,
 * so none fires after the dialog closes. The listener may be set at any time and may stay null.
 */
package ad.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import java.util.concurrent.atomic.AtomicInteger;

import ad.overlay.DensityUtils;
import ad.overlay.IdGenerator;
import ad.util.HandlerUtils;

public class CountdownDialog {
    public Context context;
    public Dialog dialog;
    public CountdownView contentView;
    public CountdownListener listener;

    /**
     * The count is decremented before each comparison, so the first tick shows 2, the second shows
     * 1, and the third, about three seconds after construction, reaches 0 and takes the timeout
     * branch.
     */
    public AtomicInteger countdown = new AtomicInteger(3);
    // Ticks once per second; when the countdown runs out the timeout callback fires and the dialog closes.
    public Runnable tickRunnable = new Runnable() {
        @Override
        public void run() {
            if (0 < countdown.decrementAndGet()) {
                if (contentView != null) {
                    contentView.setTvSure(countdown.get());
                }
                // The runnable reposts itself only while the count is still positive, so the chain
                // ends by itself after the timeout branch.
                HandlerUtils.postDelayed(tickRunnable, 1000);
            } else {
                if (listener != null) {
                    listener.onTimeout();
                }
                dismiss();
            }
        }
    };

    public CountdownDialog(Context context) {
        this.context = context;
        this.contentView = new CountdownView(context);
        contentView.setCancelClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.cancel();
                }
                dismiss();
            }
        });
        contentView.setSureClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onSure();
                }
                dismiss();
            }
        });

        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(IdGenerator.getBackgroundDrawable(context));
        }

        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                DensityUtils.dpToPx(context, 304), ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.setContentView(contentView, params);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface d) {
                // Back press or an outside touch cancels without passing through dismiss(), so the
                // pending tick must be removed here or it would later call onTimeout on a closed
                // dialog.
                HandlerUtils.removeCallbacks(tickRunnable);
                if (listener != null) {
                    listener.cancel();
                }
            }
        });

        HandlerUtils.postDelayed(tickRunnable, 1000);
    }

    public void dismiss() {
        // The callback is removed first, so the countdown stops even when the dialog is left open
        // because the context is not an Activity or the Activity is finishing.
        HandlerUtils.removeCallbacks(tickRunnable);
        if (dialog != null && context != null && context instanceof Activity && !((Activity)context).isFinishing()) {
            dialog.dismiss();
        }
    }

    public void setIcon(String url) {
        if (contentView != null) {
            contentView.setIcon(url);
        }
    }

    public void setListener(CountdownListener listener) {
        this.listener = listener;
    }

    public void show() {
        if (dialog != null && !dialog.isShowing() && context != null && context instanceof Activity && !((Activity)context).isFinishing()) {
            dialog.show();
        }
    }

    public interface CountdownListener {
        public void cancel();
        public void onTimeout();
        public void onSure();
    }
}
