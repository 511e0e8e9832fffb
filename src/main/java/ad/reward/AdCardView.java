/*
 * Builds a rounded reward card with an app icon, one row of name, version and size, a bold prompt
 * line with the reward word colored, a wide action button and, once data is bound, a privacy row
 * at the bottom. The constructors all end in init, which creates rootLayout before the icon, info
 * row, title and button are added to it, so those steps must keep that order. setAdData then fills
 * every child from an AdModel. Touch coordinates captured in onInterceptTouchEvent feed the click
 * records that the card and icon listeners build and report through btnClickListener. A one-shot
 * pre-draw listener applies badges once the card is about to draw.
 */
package ad.reward;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import ad.annotation.NotNull;
import ad.annotation.Nullable;
import ad.async.AsyncTask;
import ad.dialog.AdPrivacyRow;
import ad.image.ImageLoadCallback;
import ad.image.ImageLoader;
import ad.listener.AdClickListener;
import ad.overlay.AdClickChecker;
import ad.overlay.AdValidator2;
import ad.overlay.ColorUtils;
import ad.overlay.DensityUtils;
import ad.overlay.EcommerceBadgeHelper;
import ad.overlay.IdGenerator;
import ad.overlay.NetworkUtils;
import ad.overlay.StringUtils;
import ad.widget.AdBaseLinearLayout;
import ad.widget.AdDialogClickView;
import ad.widget.AdThrowableClickView;

import com.vivo.ad.model.AdDetailInfo;
import com.vivo.ad.model.AdModel;
import com.vivo.ad.model.AdRewardItem;
import com.vivo.ad.drawable.ShapeUtils;
import com.vivo.ad.view.AdActionAdapter;
import com.vivo.ad.view.AdDialogs;
import com.vivo.mobilead.model.AdActionType;
import com.vivo.mobilead.model.AdClickInfo;
import com.vivo.mobilead.nnative.NativeManager;

import java.io.File;
import java.util.List;

public class AdCardView extends LinearLayout {
    /**
     * Receives every click from this card; while it is null, all three click listeners return
     * without reporting anything.
     */
    public AdActionAdapter btnClickListener;
    public AdModel adData = null;
    public AdThrowableClickView iconView;
    public LinearLayout infoLayout;
    public TextView nameView;
    public TextView versionView;
    public TextView sizeView;
    public TextView titleView;
    public AdBaseLinearLayout rootLayout = null;
    public AdDialogClickView actionButton;
    /**
     * Source text for titleView. updateButtonText appends rewardText when it is missing, so the
     * nine-character default becomes eleven characters with the last two colored.
     */
    public String buttonText = "\u70b9\u51fb\u6309\u94ae\uff0c\u7acb\u523b\u83b7\u5f97";
    public AdPrivacyRow permissionView;
    public AdDialogs.DialogCallback permissionListener;
    /**
     * Read by onLayout: 0 gives a full-width card with an 18sp title, 1 a 233dp-wide card with a
     * 16sp title, and any other value changes neither.
     */
    public int layoutOrientation = 0;
    public String rewardText = "\u5956\u52b1";
    /**
     * Raw screen coordinates and view-local coordinates of the last ACTION_UP seen by
     * onInterceptTouchEvent, reused by the card and icon click handlers.
     */
    public int clickRawX;
    public int clickRawY;
    public int clickX;
    public int clickY;
    /**
     * Unregisters itself before doing any work, so badges are applied on the first frame after
     * each attach rather than on every frame; returning true lets that frame draw.
     */
    public ViewTreeObserver.OnPreDrawListener preDrawListener = new ViewTreeObserver.OnPreDrawListener() {
        @Override
        public boolean onPreDraw() {
            AdCardView.this.getViewTreeObserver().removeOnPreDrawListener(AdCardView.this.preDrawListener);
            // Passes the current name text, the action button and rootLayout to
            // EcommerceBadgeHelper. This runs after setAdData has filled nameView only if the data
            // was bound before the card first drew.
            EcommerceBadgeHelper.applyAllFromModel(AdCardView.this.getContext(),
                    AdCardView.this.adData, AdCardView.this.nameView,
                    String.valueOf(AdCardView.this.nameView.getText()),
                    AdCardView.this.actionButton, AdCardView.this.rootLayout);
            return true;
        }
    };

    public AdCardView(@NotNull Context context) {
        this(context, null);
    }

    public AdCardView(@NotNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AdCardView(@NotNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * Gives the card a generated id, pads it by 15dp on every side, and creates rootLayout as a
     * vertical, centered, full-width child (-1 width, gravity 17) on a translucent white rounded
     * background. rootLayout must exist before the init helpers run, because initTitleView and
     * initActionButton add to it without a null check. permissionView is only created here;
     * setAdData adds it.
     */
    public final void init() {
        setId(IdGenerator.generateId());
        rootLayout = new AdBaseLinearLayout(getContext());
        DensityUtils.dp2px(getContext(), 199.33333f);
        LayoutParams lp = new LayoutParams(-1, -2);
        lp.gravity = 17;
        int margin = DensityUtils.dp2px(getContext(), 15.0f);
        setPadding(margin, margin, margin, margin);
        rootLayout.setLayoutParams(lp);
        rootLayout.setOrientation(1);
        rootLayout.setBackground(
                ShapeUtils.createFilledRoundRect(getContext(), 16.0f, "#E6FFFFFF"));
        addView(rootLayout);
        initIconView();
        initInfoViews(getContext());
        initTitleView();
        initActionButton();
        // A tap on the card body that no child consumes reports a primary action with code 4, but
        // only when AdClickChecker allows a click for adData.
        rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (AdCardView.this.btnClickListener == null
                        || !AdClickChecker.canClick(AdCardView.this.adData)) {
                    return;
                }
                AdClickInfo clickInfo = new AdClickInfo();
                // If building the click record throws, the empty AdClickInfo created above is
                // reported instead, so the click still reaches the listener.
                try {
                    clickInfo = AdClickInfo
                            .create(AdCardView.this.clickRawX, AdCardView.this.clickRawY,
                                    AdCardView.this.clickX, AdCardView.this.clickY,
                                    false, AdActionType.AdWebResult.CLICK)
                            .setJumpInfo(NativeManager.a().handlerJump(view))
                            .setArea(NativeManager.a().getArea(view));
                } catch (Exception e) {}
                AdCardView.this.btnClickListener.onPrimaryAction(AdCardView.this.adData, clickInfo, 4);
            }
        });
        permissionView = new AdPrivacyRow(getContext());
    }

    /**
     * Creates a 50dp square icon, centered and 15dp below the top of the card. Its click follows
     * the same rules as the card body and also reports code 4.
     */
    public final void initIconView() {
        iconView = new AdThrowableClickView(getContext(),
                DensityUtils.dp2px(getContext(), 12.0f));
        iconView.setScaleType(ImageView.ScaleType.FIT_XY);
        int iconSize = DensityUtils.dp2px(getContext(), 50.0f);
        LayoutParams lp = new LayoutParams(iconSize, iconSize);
        lp.gravity = 17;
        lp.topMargin = DensityUtils.dp2px(getContext(), 15.0f);
        if (rootLayout != null) {
            rootLayout.addView(iconView, lp);
        }
        iconView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (AdCardView.this.btnClickListener == null || !AdClickChecker.canClick(AdCardView.this.adData)) {
                    return;
                }
                AdClickInfo click = new AdClickInfo();
                try {
                    click = AdClickInfo.create(AdCardView.this.clickRawX,
                                    AdCardView.this.clickRawY,
                                    AdCardView.this.clickX,
                                    AdCardView.this.clickY,
                                    false,
                                    AdActionType.AdWebResult.CLICK)
                            .setJumpInfo(NativeManager.a().handlerJump(view))
                            .setArea(NativeManager.a().getArea(view));
                } catch (Exception e) {
                    // ignore
                }
                AdCardView.this.btnClickListener.onPrimaryAction(
                        AdCardView.this.adData, click, 4);
            }
        });
    }

    /**
     * Lays out three 13sp black texts side by side and centered. Name is capped at 5 ems and
     * version at 9 ems, each ellipsized at the end, so a long name or version cannot push the size
     * text out of the single row.
     */
    public final void initInfoViews(Context context) {
        nameView = new TextView(context);
        versionView = new TextView(context);
        sizeView = new TextView(context);
        nameView.setTextSize(1, 13.0f);
        versionView.setTextSize(1, 13.0f);
        sizeView.setTextSize(1, 13.0f);
        nameView.setMaxLines(1);
        nameView.setMaxEms(5);
        nameView.setEllipsize(TextUtils.TruncateAt.END);
        versionView.setMaxLines(1);
        versionView.setMaxEms(9);
        versionView.setEllipsize(TextUtils.TruncateAt.END);
        nameView.setTextColor(Color.parseColor("#000000"));
        versionView.setTextColor(Color.parseColor("#000000"));
        sizeView.setTextColor(Color.parseColor("#000000"));
        LayoutParams nameLp = new LayoutParams(-2, -2);
        nameLp.rightMargin = DensityUtils.dp2px(context, 5.0f);
        LayoutParams versionLp = new LayoutParams(-2, -2);
        versionLp.rightMargin = DensityUtils.dp2px(context, 5.0f);

        infoLayout = new LinearLayout(context);
        infoLayout.addView(nameView, nameLp);
        infoLayout.addView(versionView, nameLp);
        infoLayout.addView(sizeView);
        infoLayout.setOrientation(0);
        infoLayout.setGravity(17);

        LayoutParams containerLp = new LayoutParams(-1, -2);
        containerLp.gravity = 17;
        containerLp.topMargin = DensityUtils.dp2px(getContext(), 10.0f);
        if (rootLayout != null) {
            rootLayout.addView(infoLayout, containerLp);
        }
    }

    /**
     * Sets up a single-line, bold, 18sp title with 10dp horizontal padding, ellipsized at the end.
     * updateButtonText runs here while adData is still null, so the title shows the default text
     * with rewardText appended.
     */
    public final void initTitleView() {
        titleView = new TextView(getContext());
        LayoutParams lp = new LayoutParams(-2, -2);
        lp.gravity = 17;
        lp.topMargin = DensityUtils.dp2px(getContext(), 10.0f);
        titleView.setLayoutParams(lp);
        titleView.setTextSize(1, 18.0f);
        titleView.setLines(1);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        titleView.setTypeface(Typeface.DEFAULT_BOLD);
        int pad = DensityUtils.dp2px(getContext(), 10.0f);
        titleView.setPadding(pad, 0, pad, 0);
        updateButtonText();
        rootLayout.addView(titleView, lp);
    }

    /**
     * Adds a full-width button 41.33dp tall, rounded to whole pixels, with 15dp side margins and
     * 10dp top and bottom margins.
     */
    public final void initActionButton() {
        actionButton = new AdDialogClickView(getContext());
        int buttonHeight = DensityUtils.dp2pxRound(getContext(), 41.33f);
        LayoutParams lp = new LayoutParams(-1, buttonHeight);
        int topMargin = DensityUtils.dp2px(getContext(), 10.0f);
        int sideMargin = DensityUtils.dp2px(getContext(), 15.0f);
        lp.topMargin = topMargin;
        lp.leftMargin = sideMargin;
        lp.rightMargin = sideMargin;
        lp.bottomMargin = topMargin;
        rootLayout.addView(actionButton, lp);
        // Reports a secondary action with code 3. Unlike the card and icon, it only checks that
        // adData and the click record are non-null and does not consult AdClickChecker.
        actionButton.setOnAWClickListener(new AdClickListener() {
            @Override
            public void onClick(View view, AdClickInfo click) {
                if (AdCardView.this.btnClickListener == null
                        || AdCardView.this.adData == null || click == null) {
                    return;
                }
                AdCardView.this.btnClickListener.onSecondaryAction(
                        AdCardView.this.adData, click, 3);
            }
        });
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The listener is registered on attach and removed again on detach, so a re-attached card
        // applies its badges once more.
        getViewTreeObserver().addOnPreDrawListener(preDrawListener);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        getViewTreeObserver().removeOnPreDrawListener(preDrawListener);
    }

    /**
     * Records both coordinate pairs on ACTION_UP (1) without intercepting. A parent sees each
     * event before its children, so the values are stored before a child's click handler runs for
     * that same release.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getAction() == 1) {
            clickRawX = (int) event.getRawX();
            clickRawY = (int) event.getRawY();
            clickX = (int) event.getX();
            clickY = (int) event.getY();
        }
        return super.onInterceptTouchEvent(event);
    }

    /**
     * After the normal layout pass, sizes rootLayout and the title font according to
     * layoutOrientation.
     */
    @Override
    public void onLayout(boolean changed, int left, int top,
                         int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (rootLayout != null && rootLayout.getLayoutParams() instanceof LinearLayout.LayoutParams) {
            LinearLayout.LayoutParams lp =
                    (LinearLayout.LayoutParams) rootLayout.getLayoutParams();
            if (layoutOrientation == 0) {
                lp.width = -1;
                titleView.setTextSize(1, 18.0f);
            } else if (layoutOrientation == 1) {
                lp.width = DensityUtils.dp2px(getContext(), 233.0f);
                titleView.setTextSize(1, 16.0f);
            }
        }
    }

    /**
     * Rebuilds the colored title from buttonText. The card calls it from initTitleView and from
     * setAdData.
     */
    public final void updateButtonText() {
        // When the advertised package is already installed, buttonText is replaced by a fixed
        // text. The first reward item is also rewritten in place with that text and a font size of
        // 10, so later readers of that item see the change too.
        if (adData != null && adData.getDetailInfo() != null
                && adData.getMaterial() != null
                && NetworkUtils.isInstalled(getContext(),
                        adData.getDetailInfo().getPackageName())) {
            buttonText = "\u70b9\u51fb\u6309\u94ae\uff0c\u7acb\u523b\u83b7\u5f97\u5956\u52b1";
            List<AdRewardItem> rewardItems = adData.getMaterial().getRewardItems();
            if (rewardItems != null && rewardItems.size() > 0) {
                AdRewardItem item = rewardItems.get(0);
                if (item != null && item.getText() != null
                        && !item.getText().isEmpty()) {
                    item.setFontSize(10);
                    item.setText("\u70b9\u51fb\u6309\u94ae\uff0c\u7acb\u523b\u83b7\u5f97\u5956\u52b1");
                }
            }
        }
        // The contains check stops the suffix from being appended again on repeated calls.
        if (!buttonText.contains(rewardText)) {
            buttonText += rewardText;
        }
        // highlight the two reward characters in red
        SpannableStringBuilder spannable = new SpannableStringBuilder(buttonText);
        // Example: the nine-character default plus rewardText gives rewardStart 9, so [0,9) is
        // dark, [9,11) is red and [11,11) is empty. The fixed +2 matches the two characters of
        // rewardText, and flag 33 is SPAN_EXCLUSIVE_EXCLUSIVE.
        int rewardStart = buttonText.indexOf(rewardText);
        if (rewardStart != -1) {
            spannable.setSpan(new ForegroundColorSpan(Color.parseColor("#171616")),
                    0, rewardStart, 33);
            spannable.setSpan(new ForegroundColorSpan(Color.parseColor("#F3391C")),
                    rewardStart, rewardStart + 2, 33);
            spannable.setSpan(new ForegroundColorSpan(Color.parseColor("#171616")),
                    rewardStart + 2, buttonText.length(), 33);
            titleView.setText(spannable);
        }
    }

    /**
     * Only an actual change triggers requestLayout, so setting the same value again costs no
     * layout pass.
     */
    public void setLayoutOrientation(int orientation) {
        if (layoutOrientation != orientation) {
            layoutOrientation = orientation;
            requestLayout();
        }
    }

    /**
     * Stores the callback and forwards it to the privacy row, which reports its permission dialog
     * through it.
     */
    public void setPermissionDialogListener(AdDialogs.DialogCallback listener) {
        permissionListener = listener;
        if (permissionView != null) {
            permissionView.setPermissionDialogListener(listener);
        }
    }

    public void setBtnClick(AdActionAdapter listener) {
        btnClickListener = listener;
    }

    /**
     * Must be called after construction, since it writes into the views init created. The icon is
     * loaded asynchronously, and both callbacks post their work to this view so that the bitmap or
     * GIF is set on the view's thread. A GIF result with neither bytes nor a file is ignored.
     */
    public void setAdData(AdModel data) {
        adData = data;
        if (iconView != null) {
            ImageLoader.getInstance().load(
                    StringUtils.getIconUrl(adData),
                    new ImageLoadCallback() {
                        @Override
                        public void onImageLoaded(String url, Bitmap bitmap) {
                            AdCardView.this.post(new AsyncTask() {
                                @Override
                                public void safelyRun() {
                                    if (bitmap != null) {
                                        AdCardView.this.iconView.setImageBitmap(bitmap);
                                    }
                                }
                            });
                        }

                        @Override
                        public void onGifLoaded(String url, byte[] gifBytes,
                                                File tempGifFile) {
                            super.onGifLoaded(url, gifBytes, tempGifFile);
                            AdCardView.this.post(new AsyncTask() {
                                @Override
                                public void safelyRun() {
                                    if (gifBytes == null && tempGifFile == null) {
                                        return;
                                    }
                                    AdCardView.this.iconView.setGifRoundWithOverlayColor(
                                            ColorUtils.parseColor("#E6FFFFFF"));
                                    AdCardView.this.iconView.setGifData(gifBytes, tempGifFile);
                                }
                            });
                        }
                    });
        }
        // Name, version and size are filled only when AdValidator2 accepts the ad, and any
        // exception leaves them as they were. The size is integer-divided by 1024, so a
        // getAppSize() of 51200 shows "50MB".
        if (AdValidator2.isShowable(adData)) {
            try {
                AdDetailInfo detail = adData.getDetailInfo();
                if (detail != null) {
                    nameView.setText(detail.getAppName());
                    versionView.setText("V" + detail.getVersionName());
                    sizeView.setText(detail.getAppSize() / 1024L + "MB");
                }
            } catch (Exception e) {}
        }
        actionButton.setText(adData);
        actionButton.refresh();
        actionButton.setTextColor(Color.parseColor("#ffffff"));
        // Without a button color in the ad, the button gets a selector built from two fixed
        // colors; otherwise it gets a solid rounded fill in the ad's color.
        if (TextUtils.isEmpty(StringUtils.getButtonColor(adData))) {
            actionButton.setBackground(
                    ShapeUtils.createSelector(getContext(), 30.0f,
                            "#5C81FF", "#5374E6"));
        } else {
            actionButton.setBackground(
                    ShapeUtils.createSolidRoundRect(getContext(), 30.0f,
                            StringUtils.getButtonColor(adData)));
        }
        actionButton.setTextSize(1, 16.0f);
        actionButton.setTypeface(Typeface.defaultFromStyle(1));
        // A non-empty first reward item text replaces buttonText and rebuilds the title. If the
        // package is installed, updateButtonText then overrides that text with its own fixed text.
        if (data != null && data.getMaterial() != null
                && data.getMaterial().getRewardItems() != null) {
            List<AdRewardItem> rewardItems = data.getMaterial().getRewardItems();
            if (rewardItems != null && rewardItems.size() > 0) {
                AdRewardItem item = rewardItems.get(0);
                if (item != null && item.getText() != null
                        && !item.getText().isEmpty()) {
                    buttonText = item.getText();
                    updateButtonText();
                }
            }
        }
        // Screen type 1 passes true to the privacy row; every other screen type passes false.
        if (DensityUtils.getScreenType(getContext()) == 1) {
            permissionView.setData(adData, true, "");
        } else {
            permissionView.setData(adData, false, "");
        }
        LayoutParams permLp = new LayoutParams(-1, -2);
        permLp.gravity = 17;
        permLp.bottomMargin = DensityUtils.dp2px(getContext(), 13.0f);
        // Because of the parent check, the row is added only once, so calling setAdData again
        // rebinds without adding it twice, which ViewGroup rejects for a view that already has a
        // parent. Being added after the button, the row sits at the bottom of the card.
        if (permissionView.getParent() == null) {
            rootLayout.addView(permissionView, permLp);
        }
    }
}
