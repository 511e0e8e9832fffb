/*
 * Shows a bottom-anchored popup that says an app was installed and counts down the seconds before
 * calling NetworkUtils.openApp with the report tag, unless the cancel button closes it first.
 * InstallPopup owns the PopupWindow and the countdown counter. The nested PopupContentView builds
 * the card and reports through CountdownListener when it becomes visible or hidden. Each tick is a
 * delayed post of tickTask on MainHandler: showPopup posts the first one, show() posts it again,
 * and onHide() or cancel removes it, so the countdown pauses while the view is hidden.
 */
package ad.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.vivo.ad.drawable.ShapeUtils;
import com.vivo.ad.view.RoundImageView;
import ad.image.ImageCache;
import ad.overlay.DensityUtils;
import ad.overlay.NetworkUtils;
import ad.overlay.ResourceUtils;
import ad.thread.MainHandler;
import ad.thread.SafeRunnable;

public class InstallPopup {
    public Context context;
    public PopupWindow window;
    public PopupContentView contentView;
    /**
     * Tag passed to NetworkUtils.openApp when the countdown reaches zero.
     */
    public String tag;
    /**
     * Seconds left before the app is opened. It stays 5 unless the constructor receives a positive
     * countdownSec, and tickTask lowers it by one on each tick.
     */
    public int countdown = 5;

    // Ticks once per second; opens the app and dismisses the popup when the countdown runs out.
    public SafeRunnable tickTask = new SafeRunnable() {
        @Override
        public void safeRun() {
            countdown--;
            // Example with countdown 3: the first two ticks leave 2 and 1 and refresh the label,
            // and the third reaches 0, so the app opens about three seconds after showPopup, not
            // counting paused time. Removing callbacks first drops any other pending post of this
            // task before the popup closes.
            if (countdown <= 0) {
                MainHandler.removeCallbacks(tickTask);
                NetworkUtils.openApp(tag);
                dismiss();
            } else {
                contentView.setCountdown(countdown);
                // Posting again from inside the task chains the ticks; the chain stops only when
                // the count runs out or the callbacks are removed.
                MainHandler.postDelayed(tickTask, 1000);
            }
        }
    };

    /**
     * Builds the window and content view and wires the cancel button and the visibility listener.
     * A countdownSec of 0 or less keeps the default of 5, both in the counter and in the label
     * text.
     */
    public InstallPopup(Context context, String iconUrl, String appName, String reportTag, int countdownSec) {
        this.context = context;
        tag = reportTag;
        if (countdownSec > 0) {
            countdown = countdownSec;
        }
        window = new PopupWindow(context);
        // A fully transparent background, so only the rounded container drawn by the content view
        // is visible.
        GradientDrawable transparent = new GradientDrawable();
        transparent.setColor(0);
        window.setBackgroundDrawable(transparent);
        // When DensityUtils.getOrientation returns 1, the popup spans the parent width; otherwise
        // its width is set to the value DensityUtils.getScreenHeight reports.
        if (DensityUtils.getOrientation(context) == 1) {
            window.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        } else {
            int popupWidth = DensityUtils.getScreenHeight(context);
            window.setWidth(popupWidth);
        }
        window.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // The content view gets the raw countdownSec and applies the same fallback of 5 to its
        // label, which keeps the text in step with the counter.
        contentView = new PopupContentView(context, iconUrl, appName, countdownSec);
        window.setContentView(contentView);

        contentView.setListener(new CountdownListener() {
            @Override
            public void show() {
                // Resumes only while seconds remain, so a finished countdown is not started again.
                if (countdown > 0) {
                    MainHandler.postDelayed(tickTask, 1000);
                }
            }

            @Override
            public void onHide() {
                // Hiding pauses the countdown. The counter keeps its value, so show() resumes from
                // where it stopped.
                MainHandler.removeCallbacks(tickTask);
            }
        });
        contentView.setCancelClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel removes the pending tick before closing, so the app is not opened.
                MainHandler.removeCallbacks(tickTask);
                dismiss();
            }
        });
    }

    /**
     * Closes the window only while the context is an Activity that is not finishing; for any other
     * context the window is left as it is.
     */
    public void dismiss() {
        if (window != null && context != null && context instanceof Activity && !((Activity) context).isFinishing()) {
            window.dismiss();
        }
    }

    /**
     * Shows the popup only when it is not already showing and only for a live Activity, anchored
     * to the decor view with Gravity.BOTTOM, then schedules the first tick one second later.
     */
    public void showPopup() {
        if (window != null && !window.isShowing() && context instanceof Activity && !((Activity) context).isFinishing()) {
            Window w = ((Activity) context).getWindow();
            if (w != null && w.getDecorView() != null) {
                window.showAtLocation(w.getDecorView(), Gravity.BOTTOM, 0, 0);
            }
            MainHandler.postDelayed(tickTask, 1000);
        }
    }

    /**
     * Callbacks from PopupContentView.dispatchState: show() when the view and its window are both
     * visible, onHide() otherwise.
     */
    public interface CountdownListener {
        void show();

        void onHide();
    }

    /**
     * Draws the rounded card with icon, title, countdown line and cancel button, and tracks two
     * visibility flags whose AND is reported to the listener.
     */
    public static class PopupContentView extends FrameLayout {
        public String title;
        public String countText;
        public String iconKey;
        /**
         * Updated from isShown() in preDrawListener; true once the constructor finishes.
         */
        public boolean visibleOnScreen = false;
        /**
         * Updated from onWindowVisibilityChanged; true once the constructor finishes.
         */
        public boolean windowVisible = false;
        public LinearLayout container;
        public CountdownListener listener;
        public TextView countdownText;
        public TextView cancelButton;

        // Reports visibility changes of the view itself to the listener.
        public ViewTreeObserver.OnPreDrawListener preDrawListener = new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // Runs before every frame while the view is attached. When the combined stored
                // state differs from isShown(), visibleOnScreen takes the new value and the
                // listener is notified. Returning true lets the frame draw.
                if (isVisibleNow() != isShown()) {
                    visibleOnScreen = isShown();
                    dispatchState();
                }
                return true;
            }
        };

        public PopupContentView(Context context, String iconUrl, String appName, int countdown) {
            this(context);
            // The title reads "You have installed" followed by the app name in quotes, or has no
            // name when appName is empty or null.
            title = TextUtils.isEmpty(appName) ? "您已安装" : String.format("您已安装\"%s\"", appName);
            countText = countdown > 0 ? String.valueOf(countdown) : String.valueOf(5);
            iconKey = iconUrl;
            // init reads title, countText and iconKey, so they must be assigned before it runs;
            // the visibility flags are set after it.
            init(context);
            visibleOnScreen = true;
            windowVisible = true;
        }

        public PopupContentView(Context context) {
            this(context, null, 0);
        }

        /**
         * Only calls the superclass. The children and fields are filled by the four-argument
         * constructor through init.
         */
        public PopupContentView(Context context, AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
        }

        public final void init(Context context) {
            setBackgroundColor(Color.TRANSPARENT);
            container = new LinearLayout(context);
            container.setOrientation(LinearLayout.HORIZONTAL);
            container.setGravity(Gravity.CENTER_VERTICAL);
            // 16 dp rounded corners filled with 80% opaque black.
            container.setBackground(ShapeUtils.createFilledRoundRect(context, 16, "#CC000000"));
            // Margins of 16 dp on the left, right and bottom and none on top, so the card sits
            // above the bottom edge of the popup.
            LayoutParams cParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            int margin = DensityUtils.dp2px(context, 16);
            cParams.bottomMargin = margin;
            cParams.rightMargin = margin;
            cParams.leftMargin = margin;
            container.setLayoutParams(cParams);
            int padding = DensityUtils.dp2px(context, 15);
            container.setPadding(padding, padding, padding, padding);
            addView(container);

            ImageView icon = new RoundImageView(context, DensityUtils.dp2px(context, 12.0f));
            int size = DensityUtils.dp2px(context, 46);
            LinearLayout.LayoutParams iParams = new LinearLayout.LayoutParams(size, size);
            icon.setLayoutParams(iParams);
            // The icon comes only from ImageCache under iconKey. On a cache miss a default asset
            // drawable is shown, and nothing is fetched here.
            Bitmap bitmap = ImageCache.getInstance().getBitmap(iconKey);
            if (bitmap != null) {
                icon.setImageBitmap(bitmap);
            } else {
                icon.setImageDrawable(ResourceUtils.getAssetDrawable(context, "vivo_module_icon_default.png"));
            }
            container.addView(icon);

            LinearLayout content = new LinearLayout(context);
            LinearLayout.LayoutParams conParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Weight 1 lets the text column take the space left between the icon and the cancel
            // button.
            conParams.weight = 1;
            int cgap = DensityUtils.dp2px(context, 11);
            conParams.leftMargin = cgap;
            conParams.rightMargin = cgap;
            content.setOrientation(LinearLayout.VERTICAL);
            container.addView(content, conParams);

            TextView titleView = new TextView(context);
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
            titleView.setTextColor(Color.parseColor("#C0C0C0"));
            titleView.setIncludeFontPadding(false);
            titleView.setText(title);
            titleView.setPadding(0, 0, 0, DensityUtils.dp2px(context, 4));
            titleView.setMaxLines(2);
            titleView.setEllipsize(TextUtils.TruncateAt.END);
            content.addView(titleView);

            countdownText = new TextView(context);
            countdownText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
            countdownText.setIncludeFontPadding(false);
            // The label reads "Ns, then it opens automatically for you". The first span covers the
            // digits plus the "s" and the second covers the rest. For countText "5" the text has 9
            // characters, so the spans are 0 to 2 and 2 to 9; for "10" they are 0 to 3 and 3 to
            // 10.
            String base = String.format("%ss后为您自动打开", countText);
            int total = base.length();
            SpannableStringBuilder statusSpan = new SpannableStringBuilder(base);
            statusSpan.setSpan(new ForegroundColorSpan(Color.parseColor("#F44327")),
                    0, countText.length() + 1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            statusSpan.setSpan(new ForegroundColorSpan(Color.parseColor("#FEFFFF")),
                    countText.length() + 1, total, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            countdownText.setText(statusSpan);
            content.addView(countdownText);

            cancelButton = new TextView(context);
            int btnVertical = DensityUtils.dp2px(context, 6.5f);
            int btnHorizontal = DensityUtils.dp2px(context, 14);
            cancelButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
            cancelButton.setTextColor(Color.parseColor("#FFFFFF"));
            cancelButton.setIncludeFontPadding(false);
            // The button text means "Cancel"; its click handler is set later through
            // setCancelClickListener.
            cancelButton.setText("取消");
            cancelButton.setPadding(btnHorizontal, btnVertical, btnHorizontal, btnVertical);
            cancelButton.setBackground(ShapeUtils.createFilledRoundRect(context, 13, "#5C81FF"));
            container.addView(cancelButton);
        }

        public void setCancelClickListener(View.OnClickListener clickListener) {
            // Does nothing when called before init or with a null listener.
            if (cancelButton != null && clickListener != null) {
                cancelButton.setOnClickListener(clickListener);
            }
        }

        /**
         * Rebuilds the same two-span label as init for the new number. Does nothing before init
         * has created countdownText.
         */
        public void setCountdown(int time) {
            if (countdownText == null) {
                return;
            }
            String num = String.valueOf(time);
            String base = String.format("%ss后为您自动打开", num);
            int total = base.length();
            SpannableStringBuilder statusSpan = new SpannableStringBuilder(base);
            statusSpan.setSpan(new ForegroundColorSpan(Color.parseColor("#F44327")), 0, num.length() + 1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            statusSpan.setSpan(new ForegroundColorSpan(Color.parseColor("#FEFFFF")), num.length() + 1, total, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            countdownText.setText(statusSpan);
        }

        public void setListener(CountdownListener listener1) {
            listener = listener1;
        }

        public boolean isVisibleNow() {
            return visibleOnScreen && windowVisible;
        }

        /**
         * Reports the combined state. With no listener the change is dropped, and nothing sends it
         * again when setListener is called later.
         */
        public final void dispatchState() {
            if (listener != null) {
                if (isVisibleNow()) {
                    listener.show();
                } else {
                    listener.onHide();
                }
            }
        }

        @Override
        public void onAttachedToWindow() {
            super.onAttachedToWindow();
            // The pre-draw check is registered only while the view is attached to a window and is
            // removed on detach, so it stops after the popup is dismissed.
            getViewTreeObserver().addOnPreDrawListener(preDrawListener);
        }

        @Override
        public void onDetachedFromWindow() {
            super.onDetachedFromWindow();
            getViewTreeObserver().removeOnPreDrawListener(preDrawListener);
        }

        @Override
        public void onWindowVisibilityChanged(int visibility) {
            super.onWindowVisibilityChanged(visibility);
            // Any value other than VISIBLE, such as INVISIBLE or GONE, counts as hidden. The
            // listener is called only when this flag changes.
            boolean visible = (visibility == VISIBLE);
            if (visible != windowVisible) {
                windowVisible = visible;
                dispatchState();
            }
        }
    }
}
