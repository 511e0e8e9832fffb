/*
 * Builds a full-screen, borderless confirmation dialog: a white rounded card with a title, a
 * message of up to five lines, and a cancel and a confirm button placed side by side. The
 * constructor sets up the window, fills in the corner radii and only then builds the content view,
 * because the card background reads those radii. The caller supplies the text and a listener
 * through setMessage. Cancel, a touch outside the card or the back key only closes the dialog,
 * while confirm closes it, tags the clicked view and passes the click on to that listener.
 */
package com.vivo.ad.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import ad.widget.AdTextButton;

import com.vivo.mobilead.model.AdClickInfo;

import nf.AdClickListener;

import ad.overlay.DensityUtils;

public class SkipTipDialog extends Dialog {
    public TextView messageView;

    /**
     * Stays null until setMessage supplies a value; while it is null, the confirm button only
     * dismisses the dialog.
     */
    public AdClickListener clickListener;

    /**
     * Field initializers run right after the Dialog super constructor returns, so getContext() is
     * already valid here; for example, 20dp at density 3.0 becomes 60px.
     */
    public float cornerRadius = DensityUtils.dp2pxFloat(getContext(), 20);
    /**
     * Eight values, given as x and y radius pairs for the top-left, top-right, bottom-right and
     * bottom-left corners, as GradientDrawable.setCornerRadii expects.
     */
    public float[] cornerRadii;

    public SkipTipDialog(@NonNull Context context) {
        // A theme id of 0 makes Dialog use the default dialog theme of the context.
        this(context, 0);
    }

    public SkipTipDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);

        // A window feature has to be requested before setContentView is called, or Android throws
        // an error.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        Window window = getWindow();
        window.getDecorView().setPadding(0, 0, 0, 0);
        window.getDecorView().setFitsSystemWindows(true);
        WindowManager.LayoutParams windowLp = window.getAttributes();
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        // 设置全屏
        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // This must come before createContentView runs, because the root background passes
        // cornerRadii to createRoundedDrawable; with the array still null, the drawable would get
        // no rounded corners.
        cornerRadii = new float[]{cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius};
        // 设置Window背景为透明
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        setContentView(createContentView());

        window.setAttributes(windowLp);

        // Dismissing by a touch outside the card or by the back key never reaches clickListener.
        setCanceledOnTouchOutside(true);
        setCancelable(true);
    }

    public final LinearLayout createContentView() {
        // 创建根布局文件
        LinearLayout rootView = new LinearLayout(getContext());
        rootView.setOrientation(LinearLayout.VERTICAL);
        rootView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        Drawable colorDrawable = createRoundedDrawable(Color.parseColor("#ffffff"), cornerRadii);
        rootView.setBackgroundDrawable(colorDrawable);

        // 上文本
        TextView headerTv = new TextView(getContext());
        headerTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        headerTv.setText("跳转提示");
        headerTv.setGravity(Gravity.CENTER_HORIZONTAL);
        headerTv.setTextColor(0xFF171616); // Color的颜色值都是int类型的，十六进制，前两位表示alpha 透明度

        // This 28dp value serves as the side margins of the title, the message and the button row,
        // and also as the top margin of the message.
        int paddingHorizontal = DensityUtils.dp2px(getContext(), 28);
        LinearLayout.LayoutParams headerTvLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        headerTvLp.gravity = Gravity.CENTER_HORIZONTAL;
        headerTvLp.setMargins(paddingHorizontal, DensityUtils.dp2px(getContext(), 40), paddingHorizontal, 0);
        rootView.addView(headerTv, headerTvLp);

        // 内容文本
        messageView = new TextView(getContext());
        messageView.setTextColor(Color.BLACK);
        messageView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        // A longer message is cut off after five lines.
        messageView.setMaxLines(5);
        LinearLayout.LayoutParams messageViewLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        messageViewLp.gravity = Gravity.CENTER_HORIZONTAL;
        messageViewLp.setMargins(paddingHorizontal, paddingHorizontal, paddingHorizontal, 0);
        rootView.addView(messageView, messageViewLp);

        // 底部按钮
        LinearLayout bottomLayout = new LinearLayout(getContext());
        bottomLayout.setOrientation(LinearLayout.HORIZONTAL);

        TextView cancleTv = new TextView(getContext());
        // 按钮的文字颜色
        cancleTv.setTextColor(Color.parseColor("#666666"));

        cancleTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        cancleTv.setText("取消");
        // 对齐方式，gravity是相对控件的文本的对齐方式
        cancleTv.setGravity(Gravity.CENTER);
        cancleTv.setIncludeFontPadding(false);
        cancleTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // 跳转按钮
        AdTextButton okTv = new AdTextButton(getContext());

        okTv.setTextColor(Color.parseColor("#5C81FF"));

        okTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        okTv.setText("确定");
        okTv.setGravity(Gravity.CENTER);
        okTv.setIncludeFontPadding(false);
        // dismiss() runs before the null check, so the dialog closes even when no listener has
        // been set.
        okTv.setOnADWidgetClickListener(new AdClickListener() {
            @Override
            public void onClick(View view, AdClickInfo adClickInfo) {

                // 关闭弹窗
                dismiss();
                if(clickListener != null) {
                    // Tags the clicked view with the same id as both key and value, so the
                    // listener can tell that the click came from this dialog's confirm button.
                    view.setTag(R.id.tag_skip_bottom_click, R.id.tag_skip_bottom_click);
                    clickListener.onClick(view, adClickInfo);
                }

            }
        });
        // Both buttons use MATCH_PARENT width with equal weights of 0.5, which gives each one half
        // of the row, with a 10dp margin on each side of the gap between them.
        LinearLayout.LayoutParams cancleTvLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        cancleTvLp.weight = 0.5f; // 分配比例
        cancleTvLp.rightMargin = DensityUtils.dp2px(getContext(), 10);

        LinearLayout.LayoutParams okTvLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        okTvLp.weight = 0.5f; // 分配比例
        okTvLp.leftMargin = DensityUtils.dp2px(getContext(), 10);

        bottomLayout.addView(cancleTv, cancleTvLp);
        bottomLayout.addView(okTv, okTvLp);
        // The button row is fixed at 46dp high; its weight of 1 lets it take any spare height in
        // the vertical root.
        LinearLayout.LayoutParams bottomLayoutLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DensityUtils.dp2px(getContext(), 46));
        bottomLayoutLp.weight = 1f;
        bottomLayoutLp.topMargin = DensityUtils.dp2px(getContext(), 32);
        bottomLayoutLp.bottomMargin = DensityUtils.dp2px(getContext(), 16);
        bottomLayoutLp.leftMargin = paddingHorizontal;
        bottomLayoutLp.rightMargin = paddingHorizontal;
        rootView.addView(bottomLayout, bottomLayoutLp);

        return rootView;
    }

    public final Drawable createRoundedDrawable(int color, float[] radii) {
        // 创建一个GradientDrawable对象，用于设置圆角矩形形状的背景
        GradientDrawable drawable = new GradientDrawable();

        // 设置背景颜色为传入的颜色值
        drawable.setColor(color);

        // 设置圆角半径
        drawable.setCornerRadii(radii);

        return drawable;
    }

    /**
     * Since the constructor always creates messageView, the text is always applied once the dialog
     * exists. Each call replaces the previous listener, and passing null turns the confirm button
     * back into a plain close button.
     */
    public void setMessage(String message, AdClickListener clickListener) {
        if(messageView != null) {
            messageView.setText(message);
        }
        this.clickListener = clickListener;
    }
}
