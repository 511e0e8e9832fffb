/*
 * Asks the user whether to open an app that is already installed, naming it when a name is given,
 * and on agreement launches it by package name through NetworkUtils.openApp. OpenAppDialog wraps
 * an OpenAppLayout in a title-less Dialog, sizes the window to 328dp wide, and wires the two
 * buttons: cancel only dismisses, while open dismisses and then launches. Touching outside does
 * not close it. OpenAppLayout is a vertical LinearLayout built in code, with the message on top
 * and a button bar below holding cancel, a thin divider and open.
 */
package ad.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import ad.overlay.DensityUtils;
import ad.overlay.IdGenerator;
import ad.overlay.NetworkUtils;

public class OpenAppDialog {
    public Context context;
    public String packageName;
    public Dialog dialog;
    public OpenAppLayout contentView;

    public OpenAppDialog(Context context, String appName, String packageName) {
        this.context = context;
        this.packageName = packageName;

        this.dialog = new Dialog(context);
        this.dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        contentView = new OpenAppLayout(context, appName);
        this.dialog.setContentView(contentView);

        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(IdGenerator.getBackgroundDrawable(context));
            // Window attributes are changed after setContentView, so the width comes from 328dp
            // and the height follows the content.
            WindowManager.LayoutParams params = window.getAttributes();
            if (params != null) {
                params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                params.width = DensityUtils.dpToPx(context, 328);
                window.setAttributes(params);
            }
        }

        dialog.setCanceledOnTouchOutside(false);

        contentView.setCancelClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        contentView.setOpenClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // packageName is read through the outer instance at click time, so a value
                // assigned to the public field after construction is the one that gets opened.
                NetworkUtils.openApp(OpenAppDialog.this.packageName);
            }
        });
    }

    public void show() {
        // show() does nothing unless the context is an Activity that is not finishing and the
        // dialog is not already showing. dismiss() uses the same Activity check, so with any other
        // Context both calls do nothing.
        if (dialog != null && !dialog.isShowing() && context != null && context instanceof Activity && !((Activity)context).isFinishing()) {
            dialog.show();
        }
    }

    public void dismiss() {
        if (dialog != null && context != null && context instanceof Activity && !((Activity)context).isFinishing()) {
            dialog.dismiss();
        }
    }

    public static class OpenAppLayout extends LinearLayout {
        public String message;

        public TextView title;
        public LinearLayout buttonBar;
        public TextView cancelView;
        public TextView openView;

        /**
         * Neither this constructor nor the three-argument one builds child views. The view fields
         * therefore stay null, and the click-listener setters do nothing.
         */
        public OpenAppLayout(Context context) {
            this(context, null, 0);
        }

        public OpenAppLayout(Context context, AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
        }

        public OpenAppLayout(Context context, String appName) {
            this(context);
            // message must be set before buildLayout, because buildLayout copies it into the
            // title. A null or empty name gives the generic two-line prompt, and any other name is
            // quoted inside the formatted prompt.
            message = TextUtils.isEmpty(appName) ? "您已安装\n现在要打开吗" : String.format("您已安装\"%s\"现在要打开吗?", appName);
            buildLayout(context);
        }

        public final void buildLayout(Context context) {
            this.setOrientation(VERTICAL);
            this.setBackgroundColor(0xFFFFFFFF);

            title = new TextView(context);
            buttonBar = new LinearLayout(context);
            buttonBar.setOrientation(HORIZONTAL);
            cancelView = new TextView(context);
            openView = new TextView(context);

            //title
            title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
            title.setTextColor(Color.parseColor("#171616"));
            title.setIncludeFontPadding(false);
            title.setTypeface(Typeface.DEFAULT_BOLD);
            int horizontalPadding = DensityUtils.dpToPx(context, 26.67f);
            title.setPadding(horizontalPadding,
                    DensityUtils.dpToPx(context, 32),
                    horizontalPadding,
                    DensityUtils.dpToPx(context, 20));
            title.setGravity(Gravity.CENTER);
            title.setText(message);
            // The title is limited to two lines, and a long app name is cut off with a trailing
            // ellipsis.
            title.setMaxLines(2);
            title.setEllipsize(TextUtils.TruncateAt.END);
            addView(title);

            addView(buttonBar);

            // Both buttons share this one params object, with MATCH_PARENT width and weight 1.
            // LinearLayout splits the negative leftover space evenly between them, so each button
            // gets half of the width the 1dp divider leaves; a 328dp bar gives each button
            // 163.5dp.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.weight = 1;

            // Both buttons get the same top and bottom padding, so their heights match and
            // together set the height of the bar.
            int verticalPadding = DensityUtils.dpToPx(context, 17.3f);
            //cancel
            cancelView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
            cancelView.setTextColor(Color.parseColor("#666666"));
            cancelView.setIncludeFontPadding(false);
            cancelView.setText("取消");
            cancelView.setGravity(Gravity.CENTER);
            cancelView.setPadding(0, verticalPadding, 0, verticalPadding);
            buttonBar.addView(cancelView, params);

            View divider = new View(context);
            divider.setBackgroundColor(Color.parseColor("#E9EAF1"));
            LinearLayout.LayoutParams dividerParams = new LinearLayout.LayoutParams(
                    DensityUtils.dpToPx(context, 1),
                    DensityUtils.dpToPx(context, 20));
            // The divider is only 20dp tall and is pinned 16dp above the bar's bottom edge instead
            // of spanning the full button height.
            dividerParams.gravity = Gravity.BOTTOM;
            dividerParams.bottomMargin = DensityUtils.dpToPx(context, 16);
            buttonBar.addView(divider, dividerParams);

            //open
            openView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
            openView.setTextColor(Color.parseColor("#456FFF"));
            openView.setIncludeFontPadding(false);
            openView.setText("打开");
            openView.setGravity(Gravity.CENTER);
            openView.setPadding(0, verticalPadding, 0, verticalPadding);
            buttonBar.addView(openView, params);
        }

        public void setCancelClickListener(OnClickListener listener) {
            if (cancelView != null) {
                cancelView.setOnClickListener(listener);
            }
        }

        public void setOpenClickListener(OnClickListener listener) {
            if (openView != null) {
                openView.setOnClickListener(listener);
            }
        }
    }
}
