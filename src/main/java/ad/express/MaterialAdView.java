/*
 * Builds an express ad view that shows the ad's material in a scaled, fixed-size container above a
 * title area, and fills in the image when a bitmap arrives. initSizes picks one of two container
 * layouts from the model's title type, adds an overlay when the model has an available video, and
 * stacks a bottom view, positioned text, a tag row and, when showable, an info row onto that
 * container. onBitmapLoaded then sets the material and overlay images, adds a blurred copy behind
 * the other children and decides when the content becomes visible.
 */
package ad.express;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ad.widget.AdLogoView;

import com.vivo.ad.model.AdModel;

import ad.overlay.AdTextViews;
import ad.overlay.AdTitleHelper;
import ad.overlay.AdTypeChecker;
import ad.overlay.BlurUtil;
import ad.overlay.DensityUtils;
import ad.overlay.EcommerceBadgeHelper;
import ad.config.AdConfig2;

public class MaterialAdView extends ExpressBaseView {

    /**
     * Assigned only in the branch for title types other than 4; for type 4 it stays null, so
     * onBitmapLoaded sets no material or overlay bitmap.
     */
    public ImageView materialImage;

    public MaterialAdView(Context context) {
        super(context);
    }

    @Override
    public void initSizes(AdModel adModel, AdConfig2 adConfig) {
        super.initSizes(adModel, adConfig);
        // Falls back to an empty source name when no config is given; the same name is passed to
        // the info row further down.
        String sourceName = adConfig == null ? "" : adConfig.getSourceName();
        // Title type 4 gets an action-button container; any other type gets an image container
        // that holds materialImage.
        if(AdTitleHelper.getTitleType(adModel) == 4) {
            container = createAdContainer();

            actionButton = createActionButton();
            container.addView(actionButton, new LinearLayout.LayoutParams(actionButton.getLayoutParams()));
            actionButton.bind(adModel, adConfig == null ? "" : adConfig.getSourceName(), "4");
            container.setOnADWidgetClickListener(clickListener);
            container.setTag(7);

            // In this branch the overlay is handed to the action button instead of being added to
            // the container.
            if(adModel.getVideoInfo() != null && adModel.getVideoInfo().isAvailable()) {
                overlayImage = createOverlayImage(adModel);
                overlayImage.setTag(7);
                // ARGB colour: alpha 0x66 makes the dark grey roughly 40 percent opaque.
                overlayImage.setImageDrawable(new ColorDrawable(0x66333333));
                actionButton.setOverlay(overlayImage);
            }
        } else {
            container = createImageContainer();
            materialImage = createMaterialImage();
            container.addView(materialImage, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

            container.setOnADWidgetClickListener(clickListener);
            container.setTag(8);

            // Here the overlay sits on top of materialImage in the container and later receives
            // the same bitmap.
            if(adModel.getVideoInfo() != null && adModel.getVideoInfo().isAvailable()) {
                overlayImage = createOverlayImage(adModel);
                container.addView(overlayImage);
            }
        }
        // At scale 1 the container is 333.33dp wide and 187.5dp tall, converted to pixels.
        infoContainer.addView(container, new LinearLayout.LayoutParams(getMaterialContainerWidth(), getMaterialContainerHeight()));

        bottomView = createBottomView(adModel);
        if(bottomView != null) {
            RelativeLayout.LayoutParams adLabelParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            adLabelParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            adLabelParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            container.addView(bottomView, adLabelParams);
        }

        // Offsets of 10 and 11 are scaled, the size argument is 18 when scale is at least 1 and 16
        // otherwise, and the returned view replaces the stored positionedText.
        positionedText = AdTextViews.addPositionedText(context, container, adModel, 10 * scale, 11 * scale, scale >= 1 ? 18 : 16, positionedText, clickListener);

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        layoutParams.topMargin = sizeDp8Point67;
        // The tag row is pinned to the top-right corner with a top margin of about 8.67dp.
        container.addView(createDefaultTagRow(adModel, adConfig, true), layoutParams);

        if(AdTypeChecker.isShowable(adModel)) {
            RelativeLayout.LayoutParams infoParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            infoParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            infoParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            infoParams.bottomMargin = sizeDp5;

            // The info row is centred at the bottom, 5dp up, and is told whether the type-4 layout
            // is in use.
            container.addView(createAdInfoRow(adModel, AdTitleHelper.getTitleType(adModel) == 4, sourceName, sizeDp144, sizeDp53, -1, true), infoParams);
        }

        infoContainer.addView(createTitleLayout(), new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // The badge is applied after the title layout has been added.
        applyBadge(AdTitleHelper.getBadgeText(adModel));
    }

    @Override
    public int getMaterialContainerHeight() {
        // For example, scale 0.9 gives 168.75dp before conversion to pixels.
        return DensityUtils.dpToPx(getContext(), scale * 187.5f);
    }

    @Override
    public int getMaterialContainerWidth() {
        return DensityUtils.dpToPx(getContext(), scale * 333.33f);
    }

    @Override
    public int[] getMinSize() {
        // This pair is fixed and does not follow scale.
        return new int[]{240, 173};
    }

    public final LinearLayout createTitleLayout() {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        LinearLayout titleLayout = new LinearLayout(context);
        titleLayout.setOrientation(LinearLayout.HORIZONTAL);

        TextView titleText = new TextView(context);
        titleText.setTextColor(0xFF333333);
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        titleText.setSingleLine();
        // The title stays on one line and is cut with an ellipsis at 180dp times scale.
        titleText.setMaxWidth(DensityUtils.dpToPx(context, scale * 180));
        titleText.setEllipsize(TextUtils.TruncateAt.END);
        EcommerceBadgeHelper.applyTextFromModel(context, adModel, titleText, getSourceText(adModel));

        titleLayout.addView(titleText);
        // The app info row is added only when the model both reports app info and returns a
        // non-null object.
        if(adModel.hasAppInfo() && adModel.getAppInfo() != null) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.leftMargin = sizeDp8;
            params.gravity = Gravity.CENTER_VERTICAL;
            titleLayout.addView(createAppInfoLayout(adModel.getAppInfo()), params);
        }

        AdLogoView adLogoView = new AdLogoView(getContext());
        adLogoView.initView();
        adLogoView.setText(adModel);
        adLogoView.setOnAWClickListener(clickListener);
        adLogoView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        adLogoView.setTag(9);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The title row gets 10dp above and below; the logo view follows directly under it.
        params.bottomMargin = params.topMargin = sizeDp10;
        layout.addView(titleLayout, params);
        layout.addView(adLogoView);
        return layout;
    }

    @Override
    public void onBitmapLoaded(String url, final Bitmap bmp) {
        // A recycled bitmap is treated the same way as a missing one.
        if(bmp != null && !bmp.isRecycled()) {
            // The overlay gets the bitmap only when materialImage exists, which happens only
            // outside the type-4 layout.
            if(materialImage != null) {
                materialImage.setImageBitmap(bmp);
                if(overlayImage != null) {
                    overlayImage.setImageBitmap(bmp);
                }
            }

            // A blurred, downscaled copy of the material becomes the container background
            Bitmap resized = BlurUtil.scale(bmp, getMaterialContainerWidth() / 3, getMaterialContainerHeight() / 3);
            // Each dimension is cut to a third before blurring; at scale 1 that is a third of the
            // 333.33dp by 187.5dp container in pixels.
            BlurUtil.blur(resized, 3.0f, 50, new BlurUtil.BlurCallback() {
                @Override
                public void onBlurred(Bitmap bmp) {
                    if(container != null) {
                        ImageView bottomImageView = new ImageView(getContext());
                        bottomImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        bottomImageView.setImageBitmap(bmp);
                        // Index 0 places the blurred image beneath every existing child, so it
                        // acts as the background.
                        container.addView(bottomImageView, 0, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
                    }
                    // Content is shown even when there is no container to hold the background.
                    setContentVisible(true);
                }

                @Override
                public void onBlurFailed() {
                    // A failed blur still reveals the content, only without the blurred
                    // background.
                    setContentVisible(true);
                }
            });
        } else {
            // With no usable bitmap, the content is shown only for title type 4 with empty title
            // text; in every other case it stays hidden.
            setContentVisible(AdTitleHelper.getTitleType(adModel) == 4 && TextUtils.isEmpty(AdTitleHelper.getTitleText(adModel)));
        }
    }
}
