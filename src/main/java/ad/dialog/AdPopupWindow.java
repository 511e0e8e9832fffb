/*
 * Shows an ad as a non-focusable, wrap-content popup at pixel offsets from the top-left of the
 * activity's decor view, and moves it as its content view reports drags. showAd builds a fresh
 * AdPopupContentView, wires in the listeners passed to it plus this window's drag listener, and
 * shows it; refreshContent repaints that same view while it is showing. offsetX and offsetY are
 * the shared position state: showAd may replace them with defaults, onDrag adds to them and
 * getBounds reads them. An application-level lifecycle callback keeps the resumed flag in step
 * with the host activity and unregisters itself when that activity is destroyed.
 */
package ad.dialog;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.File;

import ad.overlay.DensityUtils;
import com.vivo.ad.model.b_2;
import ad.listener.AdClickListener;
import ad.listener.AdShowListener;

/**
 * 可拖动的广告浮层
 */
public class AdPopupWindow extends PopupWindow {

    /**
     * Position in pixels of the popup's top-left corner; a negative value when showAd runs selects
     * the default position.
     */
    public int offsetY;
    public int offsetX;

    public AdPopupContentView contentView;
    /**
     * Starts true; only onActivityResumed and onActivityPaused for the host activity change it.
     */
    public boolean resumed = true;
    public Activity activity;

    public AdPopupWindow(final Activity activity, int offsetX, int offsetY) {
        super(activity);
        this.activity = activity;

        this.offsetX = offsetX;
        this.offsetY = offsetY;

        setFocusable(false);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

        this.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // Instance field initializers run before this constructor body, so lifecycleCallbacks is
        // already built here even though it is declared further down.
        this.activity.getApplication().registerActivityLifecycleCallbacks(lifecycleCallbacks);
    }

    /**
     * 关闭浮层
     */
    public void closeWindow() {
        super.dismiss();
    }

    /**
     * Swallows every dismiss call, including ones made by the framework, so the popup stays up
     * until closeWindow calls the real dismiss.
     */
    @Override
    public void dismiss() {
        // 外部禁止调用dismiss方法
    }

    public void refreshContent(b_2 model, Bitmap bitmap, byte[] bytes, File file) {
        // Ignored when showAd has not run or the popup is no longer showing; model is only
        // dereferenced inside this check.
        if (contentView != null && isShowing()) {
            contentView.showContent(bitmap, bytes, file, model.b0(), model.q0(), model.B());
        }
    }

    public void showAd(b_2 model, Bitmap bitmap, byte[] bytes, File file, View.OnClickListener closeListener, AdClickListener webListener, AdShowListener exposureListener) {
        // Each call replaces any earlier content view.
        contentView = new AdPopupContentView(activity);
        contentView.setCloseListener(closeListener);
        contentView.bindData(webListener, model);
        contentView.setDragListener(dragListener);
        contentView.setExposureListener(exposureListener);
        contentView.showContent(bitmap, bytes, file, model.b0(), model.q0(), model.B());
        setContentView(contentView);

        // Both offsets are recomputed when either one is negative. Example: if toPx gives 42 for
        // 14 and 180 for 60 on a 1080 x 2400 display, offsetX = 1080 - 42 - 180 = 858 and offsetY
        // = 2400 / 4 = 600.
        if (offsetX < 0 || offsetY < 0) {
            DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
            offsetX = metrics.widthPixels - DensityUtils.toPx(activity, 14) - DensityUtils.toPx(activity, 60);
            offsetY = metrics.heightPixels / 4;
        }

        showAtLocation(
                activity.getWindow().getDecorView(),
                Gravity.TOP | Gravity.LEFT,
                offsetX,
                offsetY
        );
    }

    /**
     * Before the content view is laid out its width and height are 0, so the result is an empty
     * rectangle at the current position, the same as when showAd has not run.
     */
    public Rect getBounds() {
        if (contentView != null) {
            return new Rect(
                    offsetX,
                    offsetY,
                    offsetX + contentView.getWidth(),
                    offsetY + contentView.getHeight());
        }

        return new Rect(
                offsetX,
                offsetY,
                offsetX,
                offsetY);
    }

    public boolean isResumed() {
        return resumed;
    }

    public AdPopupContentView.DragListener dragListener = new AdPopupContentView.DragListener() {
        private float remainderX;
        private float remainderY;

        @Override
        public void onDrag(float dx, float dy) {
            // Whole pixels move the popup; the fraction is carried over to the next event, so
            // several moves of 0.4 px still add up.
            remainderX += dx;
            remainderY += dy;
            // The int cast truncates toward zero, so negative drags work the same way: remainderX
            // of -1.7 gives stepX -1 and leaves -0.7 for the next event.
            int stepX = (int) remainderX;
            int stepY = (int) remainderY;
            remainderX -= stepX;
            remainderY -= stepY;
            offsetX += stepX;
            offsetY += stepY;

            // Width and height of -1 make PopupWindow.update keep the current size and change only
            // the position.
            update(offsetX, offsetY, -1, -1);
        }
    };

    public Application.ActivityLifecycleCallbacks lifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {

        }

        @Override
        public void onActivityStarted(@NonNull Activity activity) {

        }

        @Override
        public void onActivityResumed(@NonNull Activity activity) {
            // The callbacks fire for every activity in the application, so each handler filters on
            // the host activity.
            if (activity.equals(AdPopupWindow.this.activity)) {
                resumed = true;
            }
        }

        @Override
        public void onActivityPaused(@NonNull Activity activity) {
            if (activity.equals(AdPopupWindow.this.activity)) {
                resumed = false;
            }
        }

        @Override
        public void onActivityStopped(@NonNull Activity activity) {

        }

        @Override
        public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {

        }

        @Override
        public void onActivityDestroyed(@NonNull Activity activity) {
            if (activity.equals(AdPopupWindow.this.activity)) {
                // Without this the application would keep holding the callback, and through it
                // this window and its activity.
                AdPopupWindow.this.activity.getApplication().unregisterActivityLifecycleCallbacks(this);
            }
        }
    };
}
