/*
 * Builds an ad card with the image or video material on the left of a horizontal row and a text
 * column to its right, then extra text lines and a bottom row below. bindAd builds all views in
 * one pass and picks a video or image container from the ad's style. onImageLoaded later sets the
 * bitmap, inserts a blurred copy behind it and reports the result through finishLoad. The
 * container size comes from the two size getters, which the blur downscale also reads.
 */
package ad.express;

import ad.annotation.NotNull;
import ad.annotation.Nullable;
import ad.overlay.AdTextViews;
import ad.overlay.AdValidator2;
import ad.overlay.DensityUtils;
import ad.overlay.BlurUtil;
import ad.overlay.AdTitleHelper;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.vivo.ad.model.AdModel;
import ad.config.AdConfig2;

/**
 * 左侧素材、右侧文字的自渲染广告
 */
public class SingleImageAdView extends ExpressImageBaseView {

    /**
     * Left null on the video path, so onImageLoaded checks it before use.
     */
    public ImageView materialImage;

    public SingleImageAdView(@NotNull Context context) {
        this(context, null);
    }

    public SingleImageAdView(@NotNull Context context, @Nullable AttributeSet atts) {
        this(context, atts, 0);
    }

    public SingleImageAdView(@NotNull Context context, @Nullable AttributeSet atts, int defStyle) {
        super(context, atts, defStyle);
    }

    @Override
    public void bindAd(AdModel adModel, AdConfig2 adConfig2) {
        // A null config yields an empty button text, never null.
        String buttonText = adConfig2 == null ? "" : adConfig2.getContent();

        LinearLayout linearLayout = new LinearLayout(getContext());
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        contentLayout.addView(linearLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        // Style 4 gives a video container whose widget is bound to the ad. Other styles get an
        // ImageView that onImageLoaded fills later.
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

        // As the first child of the horizontal row, the material sits at the left at its fixed
        // size.
        linearLayout.addView(materialContainer, new LinearLayout.LayoutParams(getMaterialContainerWidth(), getMaterialContainerHeight()));
        // This is added to contentLayout after the row, so anything it adds lands below it. The
        // returned list replaces textViews.
        textViews = AdTextViews.addTopPaddedText(mContext, contentLayout, adModel, textViews, clickListener);

        LinearLayout subContainer = new LinearLayout(getContext());
        subContainer.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams subParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // A 13.33 dp left gap separates material and text, and the MATCH_PARENT width takes the
        // rest of the row.
        subParams.setMargins(DensityUtils.dp2px(getContext(), 13.33f), 0, 0, 0);
        linearLayout.addView(subContainer, subParams);

        // The type view gets 1 for ads AdValidator2 accepts and 2 otherwise.
        subContainer.addView(createTypeView(AdValidator2.isValid(adModel) ? 1 : 2, adModel), new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        if (AdValidator2.isValid(adModel)) {
            LinearLayout.LayoutParams subTextParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            subTextParams.topMargin = DensityUtils.dp2px(getContext(), 5 * this.density);
            // Only valid ads get the sub text, with a top margin of 5 dp times density.
            addSubText(adModel, buttonText, subTextParams);
        }

        // The 16 dp high app-info layout is added only when hasIcon is true and the icon is
        // non-null.
        if (adModel.hasIcon() && adModel.getIcon() != null) {
            LinearLayout layout = createAppInfoLayout(adModel.getIcon());
            subContainer.addView(layout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, DensityUtils.dp2px(getContext(), 16.0f)));
        }

        LinearLayout.LayoutParams bottomParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DensityUtils.dp2pxSize(getContext(), 26.0f));
        bottomParams.setMargins(0, DensityUtils.dp2px(getContext(), 8.17f * this.density), 0, 0);
        // The bottom row spans contentLayout's width, 26 dp high with 8.17 dp times density above
        // it.
        contentLayout.addView(createBottomRow(adModel, adConfig2, true), bottomParams);
        // Applied after every child is in place.
        applyDisplayInfo(AdTitleHelper.getDisplayInfo(adModel));
    }

    @Override
    public void onImageLoaded(String url, Bitmap bitmap) {
        // A null or recycled bitmap fails the load and skips the blur.
        if (bitmap == null || bitmap.isRecycled()) {
            finishLoad(false);
            return;
        }
        if (materialImage != null) {
            materialImage.setImageBitmap(bitmap);
        }

        // The copy is a third of each container side by integer division; for example, 328 by 246
        // px becomes 109 by 82 px. CENTER_CROP then spreads the blur over the container.
        Bitmap src = BlurUtil.scaleBitmap(bitmap, getMaterialContainerWidth() / 3, getMaterialContainerHeight() / 3);
        BlurUtil.blur(src, 3f, 50, new BlurUtil.BlurCallback() { // 缩小后模糊，作为素材容器的背景
            @Override
            public void onBlurred(Bitmap bitmap) {
                if (materialContainer != null) {
                    ImageView imageView = new ImageView(getContext());
                    imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    imageView.setImageBitmap(bitmap);
                    // Index 0 keeps the blurred image behind the material.
                    materialContainer.addView(imageView, 0, new FrameLayout.LayoutParams(-1, -1));
                }
                finishLoad(true);
            }

            @Override
            public void onBlurFailed() {
                // This still counts as success, because the sharp bitmap is already set.
                finishLoad(true);
            }
        });
    }

    @Override
    public int[] getMinSize() {
        // Returns a fixed pair, 240 then 100.
        return new int[]{240, 100};
    }

    @Override
    public int getMaterialContainerWidth() {
        // 109.33 dp times density, read both for layout and for blur sizing.
        return DensityUtils.dp2px(getContext(), 109.33f * this.density);
    }

    @Override
    public int getMaterialContainerHeight() {
        // 82 dp times density, the counterpart of the width above.
        return DensityUtils.dp2px(getContext(), 82f * this.density);
    }
}
