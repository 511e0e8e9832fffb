/*
 * Builds a vertically centred app info card entirely in code: an icon, a one-line title, a
 * two-line description, a hidden tip line and a horizontal row holding a rating bar, download
 * count and size split by thin dividers. The constructors all funnel into initViews, which creates
 * every child, so the setters and showTip only work on a card that went through a constructor.
 * Callers fill the card through the setters. showTip swaps the description for the tip text, and
 * the score row can be made invisible without changing the card's height.
 */
package ad.card;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import ad.overlay.DensityUtils;
import ad.overlay.ResourceUtils;
import ad.widget.AdThrowableClickView;

import com.vivo.mobilead.model.AdClickInfo;

import java.io.File;

import listener.AdClickListener;

public class AppInfoCard extends LinearLayout {
    public LinearLayout.LayoutParams buttonParams;

    public TextView desc;
    public LinearLayout.LayoutParams descParams;
    public TextView tvTitle;
    public LinearLayout.LayoutParams titleParams;
    public DeviceIdUtils ratingBar;
    //星星评分的父布局
    public LinearLayout scoreRow;
    public LinearLayout.LayoutParams scoreRowParams;
    public TextView appSize;
    public TextView downloadCount;
    public TextView tipText;
    public AdThrowableClickView icon;

    public AppInfoCard(Context context) {
        this(context, null);
    }

    public AppInfoCard(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AppInfoCard(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    /**
     * INVISIBLE rather than GONE keeps the row's space, so the views above it do not shift when
     * the score is hidden.
     */
    public void hideScoreRow() {
        scoreRow.setVisibility(View.INVISIBLE);
    }

    /**
     * Child order is icon, title, description, tip, score row. initTipView must run between adding
     * desc and scoreRow so the tip lands in the description's slot.
     */
    public final void initViews(Context context) {
        setOrientation(LinearLayout.VERTICAL);
        setGravity(Gravity.CENTER);

        // The icon is a fixed 60x60 dp square. The second constructor argument is a 16 dp size in
        // pixels whose use belongs to AdThrowableClickView.
        icon = new AdThrowableClickView(context, DensityUtils.dp2px(context, 16));
        LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(DensityUtils.dp2px(context, 60),
                DensityUtils.dp2px(context, 60));
        icon.setLayoutParams(iconParams);

        tvTitle = new TextView(context);
        titleParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        titleParams.topMargin = DensityUtils.dp2px(context, 17);
        tvTitle.setLayoutParams(titleParams);
        // Together with single-line mode and END ellipsizing, the 181 dp cap truncates long titles
        // with a trailing ellipsis instead of wrapping them.
        tvTitle.setMaxWidth(DensityUtils.dp2px(context, 181));
        tvTitle.setEllipsize(TextUtils.TruncateAt.END);
        tvTitle.setSingleLine();
        tvTitle.setIncludeFontPadding(false);
        tvTitle.setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL));
        tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 22);
        tvTitle.setTextColor(Color.parseColor("#000000"));

        desc = new TextView(context);
        descParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );
        descParams.topMargin = DensityUtils.dp2px(context, 10);
        desc.setLayoutParams(descParams);
        // The dp value is converted to pixels first and then set with COMPLEX_UNIT_PX, which gives
        // the same size as passing 15 with COMPLEX_UNIT_DIP.
        desc.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtils.dp2px(context, 15));
        desc.setMaxLines(2);
        desc.setMaxWidth(DensityUtils.dp2px(context, 260));
        desc.setAlpha(0.7f);
        desc.setGravity(Gravity.CENTER);
        desc.setIncludeFontPadding(false);
        desc.setTextColor(Color.parseColor("#999999"));

        //评分，下载数，大小的父布局
        scoreRow = new LinearLayout(context);
        scoreRow.setOrientation(HORIZONTAL);
        scoreRow.setGravity(Gravity.CENTER_VERTICAL);
        scoreRowParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        scoreRowParams.topMargin = DensityUtils.dp2px(context, 10);
        scoreRow.setLayoutParams(scoreRowParams);
        //评分
        ratingBar = new DeviceIdUtils(context);
        //评分旁的竖线
        final View vDivider1 = new View(context);
        final View vDivider2 = new View(context);
        // Both dividers share this single params object, 1x8 dp with 8 dp margins on each side, so
        // any change to it affects both.
        LinearLayout.LayoutParams dividerParams = new LayoutParams(DensityUtils.dp2px(context, 1), DensityUtils.dp2px(context, 8));
        dividerParams.leftMargin = dividerParams.rightMargin = DensityUtils.dp2px(context, 8);
        vDivider1.setLayoutParams(dividerParams);
        vDivider1.setBackgroundColor(Color.parseColor("#30000000"));
        vDivider2.setLayoutParams(dividerParams);
        vDivider2.setBackgroundColor(Color.parseColor("#30000000"));
        //下载数
        downloadCount = new TextView(context);
        downloadCount.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtils.dp2px(context, 15));
        downloadCount.setTextColor(Color.parseColor("#999999"));
        //下载数旁的图标
        final Drawable dDownload = ResourceUtils.getDrawable(context, "vivo_module_biz_ui_download_gray.png");
        // If the drawable cannot be loaded, the download count is shown as plain text with no icon
        // and no padding.
        if (dDownload != null) {
            // The drawable's own minimum width and intrinsic height are treated as dp and
            // converted again, so the bounds scale with screen density.
            dDownload.setBounds(0, 0, DensityUtils.dp2px(context, dDownload.getMinimumWidth()), DensityUtils.dp2px(context, dDownload.getIntrinsicHeight()));
            downloadCount.setCompoundDrawables(null, null, dDownload, null);
            downloadCount.setCompoundDrawablePadding(DensityUtils.dp2px(context, 4));
        }
        //大小
        appSize = new TextView(context);
        appSize.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtils.dp2px(context, 15));
        appSize.setTextColor(Color.parseColor("#999999"));
        scoreRow.addView(ratingBar);
        scoreRow.addView(vDivider1);
        scoreRow.addView(downloadCount);
        scoreRow.addView(vDivider2);
        scoreRow.addView(appSize);

        buttonParams = new LinearLayout.LayoutParams(
                DensityUtils.dp2px(context, 200),
                DensityUtils.dp2px(context, 41));
        buttonParams.topMargin = DensityUtils.dp2px(context, 20);

        addView(icon);
        addView(tvTitle);
        addView(desc);
        initTipView();
        addView(scoreRow);
    }

    /**
     * 展示标签
     */
    public void showTip(SpannableStringBuilder style) {
        tipText.setText(style);
        tipText.setVisibility(View.VISIBLE);
        desc.setVisibility(View.GONE);
    }

    public void saveIcon(byte[] iconBtyes, File iconFile) {
        icon.saveImage(iconBtyes, iconFile);
    }

    /************************************ init views ****************************************/

    public final void initTipView() {
        // The tip starts GONE, so it takes no space until showTip is called. It shows one bold
        // line that is ellipsized at the end, with 10 dp of padding on each side.
        tipText = new TextView(getContext());
        LayoutParams tipParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        tipParams.gravity = Gravity.CENTER;
        tipParams.topMargin = DensityUtils.dp2px(getContext(), 10);
        tipText.setLayoutParams(tipParams);
        tipText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        tipText.setLines(1);
        tipText.setEllipsize(TextUtils.TruncateAt.END);
        tipText.setTypeface(Typeface.DEFAULT_BOLD);
        tipText.setPadding(DensityUtils.dp2px(getContext(), 10), 0, DensityUtils.dp2px(getContext(), 10), 0);
        tipText.setVisibility(View.GONE);
        addView(tipText, tipParams);
    }
    /************************************ get and set ****************************************/

    public TextView getDescView() {
        return desc;
    }

    public TextView getTvTitle() {
        return tvTitle;
    }

    /**
     * The value is divided by 1024 using integer division before "MB" is appended. For example,
     * 5120 gives "5MB" and 1000 gives "0MB". Any exception thrown while setting the text is
     * swallowed, and the previous text stays.
     */
    public void setAppSize(long appSize) {
        try {
            this.appSize.setText(appSize / 1024 + "MB");
        } catch (Exception e) {
        }
    }

    public void setDesc(String desc) {
        this.desc.setText(desc);
    }

    public void setDownloadCount(String downloadCount) {
        this.downloadCount.setText(downloadCount);
    }

    public void setIcon(Bitmap bitmap) {
        this.icon.setImageBitmap(bitmap);
    }

    /**
     * A null listener returns early and leaves any listener set earlier in place. Otherwise each
     * click, together with its click info, is forwarded to the given listener.
     */
    public void setIconClick(final AdClickListener adClickListener) {
        if (adClickListener == null || icon == null) {
            return;
        }
        icon.setOnADWidgetClickListener(new AdClickListener() {
            @Override
            public void onAdClick(View v, AdClickInfo adClickInfo) {
                adClickListener.onAdClick(v, adClickInfo);
            }
        });
    }

    /**
     * False makes the row INVISIBLE rather than GONE, matching hideScoreRow, so the layout height
     * stays the same either way.
     */
    public void setLlScoreState(boolean hasScore) {
        scoreRow.setVisibility(hasScore ? VISIBLE : INVISIBLE);
    }

    public void setScore(float score) {
        ratingBar.setRating(score);
    }

    public void setTitle(String title) {
        this.tvTitle.setText(title);
    }
}
