/*
 * Builds an ad card whose top row puts the image or video material at the left and a text column
 * to its right, followed by a full-width logo-and-close row. bindAd creates all children in one
 * pass. It picks a video or image container from the ad's style and adds the tag row to that
 * container right away. onImageLoaded later sets the bitmap, inserts a blurred copy behind it and
 * reports the outcome through finishLoad. createTitleRow and createActionRow read the inherited
 * adModel field instead of taking the ad as a parameter.
 */
package ad.express;

import ad.annotation.NotNull;
import ad.annotation.Nullable;
import ad.overlay.AdTextViews;
import ad.overlay.AdTitleHelper;
import ad.overlay.BlurUtil;
import ad.overlay.AdValidator2;
import ad.overlay.DensityUtils;
import ad.overlay.IdGenerator;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ad.widget.AdLogoView;

import com.vivo.ad.model.AdModel;
import ad.config.AdConfig2;

/**
 * 左侧素材、右侧标题与描述，底部为操作按钮的自渲染广告
 */
public class TextImageAdView extends ExpressBaseView {

    /**
     * Only the non-video branch of bindAd assigns this. Video styles leave it unset, so
     * onImageLoaded checks it for null.
     */
    public ImageView materialImage;

    public TextImageAdView(@NotNull Context context) {
        this(context, null);
    }

    public TextImageAdView(@NotNull Context context, @Nullable AttributeSet atts) {
        this(context, atts, 0);
    }

    public TextImageAdView(@NotNull Context context, @Nullable AttributeSet atts, int defStyle) {
        super(context, atts, defStyle);
    }

    @Override
    public void bindAd(AdModel adModel, AdConfig2 adConfig2) {
        super.bindAd(adModel, adConfig2);
        // Falls back to an empty string when there is no config, so later calls get non-null text.
        String buttonText = adConfig2 == null ? "" : adConfig2.getContent();

        // In this horizontal row the material comes first, so it sits at the left, followed by the
        // text column.
        LinearLayout linearLayout = new LinearLayout(getContext());
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        contentLayout.addView(linearLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        // Style 4 gives a video container whose widget is bound to the ad and the config text. Any
        // other style gives an image container whose ImageView stays empty until onImageLoaded.
        if (AdTitleHelper.getStyle(adModel) == 4) {
            materialContainer = createVideoContainer();
            videoWidget = createVideoWidget();
            materialContainer.addView(videoWidget, new LinearLayout.LayoutParams(videoWidget.getLayoutParams()));
            videoWidget.bindData(adModel, adConfig2 != null ? adConfig2.getContent() : "", "4");
            materialContainer.setOnADWidgetClickListener(clickListener);
            materialContainer.setTag(7);
        } else {
            materialContainer = createImageContainer();
            materialImage = createImageView();
            materialContainer.addView(materialImage, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
            materialContainer.setOnADWidgetClickListener(clickListener);
            materialContainer.setTag(8);
        }

        // The width and height are fixed by the getters, and the text column gets whatever width
        // remains.
        linearLayout.addView(materialContainer, new LinearLayout.LayoutParams(getMaterialContainerWidth(), getMaterialContainerHeight()));

        // Four x/y corner pairs: the first pair gets 10 dp, the third gets 4 dp, and the second
        // and fourth stay zero.
        float[] outerRadii = new float[8];
        float radius = DensityUtils.dp2px(getContext(), 4f);
        float radius2 = DensityUtils.dp2px(getContext(), 10f);
        outerRadii[0] = radius2;
        outerRadii[1] = radius2;
        outerRadii[2] = 0;
        outerRadii[3] = 0;
        outerRadii[4] = radius;
        outerRadii[5] = radius;
        outerRadii[6] = 0;
        outerRadii[7] = 0;
        // The tag row is added after the material view without layout params, so it is the
        // container's last child until the blurred background is inserted at index 0.
        this.materialContainer.addView(createTagRow(adModel, adConfig2, false, outerRadii));

        LinearLayout subContainer = new LinearLayout(getContext());
        subContainer.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams subParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // A left margin of 13.33 dp times density separates the text from the material.
        subParams.setMargins(DensityUtils.dp2px(getContext(), 13.33f * this.density), 0, 0, 0);
        linearLayout.addView(subContainer, subParams);

        // The column stacks, in order: the title row, the description, the gray text lines and,
        // for valid ads, the info row.
        subContainer.addView(createTitleRow(), new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        // The second line shows getTitle at 10 dip on a single line, ellipsized at the end once it
        // passes sizeDp212.
        TextView textView = new TextView(mContext);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
        textView.setTextColor(-7829368);
        textView.setGravity(Gravity.LEFT);
        textView.setText(AdTitleHelper.getTitle(adModel));
        textView.setIncludeFontPadding(false);
        textView.setMaxWidth(sizeDp212);
        textView.setSingleLine();
        textView.setEllipsize(TextUtils.TruncateAt.END);

        LinearLayout.LayoutParams tvParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        tvParams.topMargin = sizeDp3;
        subContainer.addView(textView, tvParams);
        // The returned list is stored back into textViews.
        textViews = AdTextViews.addGrayText(mContext, subContainer, adModel, 3f * this.density, 9, textViews, clickListener);

        // Only ads that pass AdValidator2 get the info row carrying the button text.
        if (AdValidator2.isValid(adModel)) {
            LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            rowParams.topMargin = sizeDp3;
            subContainer.addView(createAdInfoRow(adModel, false, buttonText, sizeDp66, sizeDp37, -7829368, false), rowParams);
        }

        // Added to contentLayout below the whole material and text row, 28 dp high with a top
        // margin of 12.67 dp times density.
        LinearLayout.LayoutParams bottomParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DensityUtils.dp2pxSize(getContext(), 28.0f));
        bottomParams.setMargins(0, DensityUtils.dp2px(getContext(), 12.67f * this.density), 0, 0);
        contentLayout.addView(createActionRow(), bottomParams);
        // Runs after every child is in place.
        this.applyDisplayInfo(AdTitleHelper.getDisplayInfo(adModel));
    }

    @Override
    public void onImageLoaded(String url, Bitmap bitmap) {

        // Null or recycled input ends the load as failed and skips the blur.
        if (bitmap == null || bitmap.isRecycled()) {
            finishLoad(false);
            return;
        }

        // Skipped for video styles, where this stays null.
        if (materialImage != null) {
            materialImage.setImageBitmap(bitmap);
        }

        // Each side is reduced to a third by integer division; for example, a 328 by 246 px
        // container yields a 109 by 82 px bitmap to blur. CENTER_CROP later spreads it over the
        // full container.
        Bitmap src = BlurUtil.scaleBitmap(bitmap, getMaterialContainerWidth() / 3, getMaterialContainerHeight() / 3);
        BlurUtil.blur(src, 3f, 50, new BlurUtil.BlurCallback() { // 缩小后模糊，作为素材容器的背景
            @Override
            public void onBlurred(Bitmap bitmap) {
                // finishLoad(true) follows whether or not the container exists.
                if (materialContainer != null) {
                    ImageView backgroundImage = new ImageView(getContext());
                    backgroundImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    backgroundImage.setImageBitmap(bitmap);
                    // Index 0 puts the blur first among the children, behind the material and the
                    // tag row.
                    materialContainer.addView(backgroundImage, 0, new FrameLayout.LayoutParams(-1, -1));
                }
                finishLoad(true);
            }

            @Override
            public void onBlurFailed() {
                // A blur failure still counts as a successful load, because the material bitmap is
                // already shown.
                finishLoad(true);
            }
        });
    }

    @Override
    public int[] getMinSize() {
        // A fixed pair, 240 then 100, not scaled by density.
        return new int[]{240, 100};
    }

    @Override
    public int getMaterialContainerWidth() {
        // 109.33 dp times density. bindAd reads it for layout and onImageLoaded for the downscale.
        return DensityUtils.dp2px(getContext(), 109.33f * this.density);
    }


    @Override
    public int getMaterialContainerHeight() {
        // 82 dp times density, the counterpart of the width above.
        return DensityUtils.dp2px(getContext(), 82f * this.density);
    }

    /**
     * Returns the bottom row: a 20 dp close button pinned right and vertically centered, with the
     * ad logo filling the space to its left.
     */
    public final RelativeLayout createActionRow() {
        RelativeLayout relativeLayout = new RelativeLayout(mContext);
        relativeLayout.setGravity(Gravity.CENTER_VERTICAL);

        int closeButtonSize = DensityUtils.dp2pxSize(getContext(), 20.0f);
        int margin = sizeDp12;
        RelativeLayout close = createCloseButton(false);
        RelativeLayout.LayoutParams closeParams = new RelativeLayout.LayoutParams(closeButtonSize, closeButtonSize);
        closeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        closeParams.addRule(RelativeLayout.CENTER_VERTICAL);
        // The sizeDp12 left margin keeps the logo text off the close button.
        closeParams.setMargins(margin, 0, 0, 0);
        // The id is assigned so the logo's LEFT_OF rule can point at the close button.
        close.setId(IdGenerator.generateId());
        relativeLayout.addView(close, closeParams);

        AdLogoView adLogoView = new AdLogoView(getContext());
        adLogoView.initStyle();
        adLogoView.setText(adModel);
        adLogoView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        // Logo clicks go through the same clickListener as the material container.
        adLogoView.setOnAWClickListener(clickListener);
        adLogoView.setTag(9);

        // The logo takes the full width left of the close button, 28 dp high to match the row
        // height bindAd gives.
        RelativeLayout.LayoutParams rowParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, DensityUtils.dp2px(mContext, 28f));
        rowParams.addRule(RelativeLayout.LEFT_OF, close.getId());
        relativeLayout.addView(adLogoView, rowParams);
        return relativeLayout;
    }

    /**
     * Returns the title line: the source text, plus the app-info layout when the ad carries an
     * icon.
     */
    public final LinearLayout createTitleRow() {
        LinearLayout linearLayout = new LinearLayout(mContext);
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);

        TextView textView = new TextView(mContext);
        textView.setTextColor(-13421773);
        // The size is 14 times density, in dip.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14 * this.density);
        textView.setSingleLine();
        // The narrower cap, sizeDp71, applies when an icon follows, to leave it room; otherwise
        // the cap is sizeDp783.
        textView.setMaxWidth((adModel.hasIcon() && adModel.getIcon() != null) ? sizeDp71 : sizeDp783);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setText(getSourceText(adModel));
        linearLayout.addView(textView);

        // This is the same check as the width cap above, so the narrow width only applies when the
        // app-info layout is really added.
        if (adModel.hasIcon() && adModel.getIcon() != null) {
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // A sizeDp4 gap, centered vertically on the text line.
            layoutParams.leftMargin = sizeDp4;
            layoutParams.gravity = Gravity.CENTER_VERTICAL;
            LinearLayout appInfoLayout = createAppInfoLayout(adModel.getIcon());
            linearLayout.addView(appInfoLayout, layoutParams);
        }
        return linearLayout;
    }
}
