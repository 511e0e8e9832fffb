/*
 * Builds a tall image or carousel ad card: a media container of about 9:16, overlaid with tag,
 * text and info rows, followed by a row with icon, title, description and logo. initSizes calls
 * the base version first, then builds the whole tree into contentLayout and reports the show last.
 * When the cover bitmap arrives, onImageLoaded fills the cover and wipe views. It then blurs a
 * scaled copy and places it behind everything in the container before signalling that loading is
 * finished.
 */
package ad.express;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ad.annotation.NotNull;
import annotation.Nullable;
import ad.overlay.AdTextViews;
import ad.overlay.AdTitleHelper;
import ad.overlay.AdValidator2;
import ad.overlay.BlurUtil;
import ad.overlay.DensityUtils;
import ad.overlay.EcommerceBadgeHelper;
import ad.widget.AdClickPanelB;
import ad.widget.AdLogoView;
import com.vivo.ad.model.AdModel;
import common.AdConfig2;

public class ImageCardAdView extends ExpressBaseView {
    /**
     * Created only on the non-carousel branch, so it stays null for carousel ads and onImageLoaded
     * then skips the cover and wipe updates.
     */
    public ImageView coverView;

    public ImageCardAdView(@NotNull Context context) {
        this(context, null);
    }

    public ImageCardAdView(@NotNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ImageCardAdView(@NotNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void initSizes(AdModel model, AdConfig2 config) {
        // Runs first because the code below reads density, contentLayout and the sizeDp fields,
        // none of which are assigned in this class.
        super.initSizes(model, config);
        // A null config gives an empty code id; the carousel binding below uses the same empty
        // fallback.
        String codeId = config == null ? "" : config.getCodeId();
        // Ad type 4 gets a carousel; every other type gets a single cover image.
        if (AdTitleHelper.getAdType(model) == 4) {
            container =  createCarouselContainer();
            //添加轮播图容器
            carousel = createCarousel();
            container.addView(carousel, new LinearLayout.LayoutParams(carousel.getLayoutParams()));
            carousel.bindCarouselData(model, config != null ? config.getCodeId() : "", "4");
            container.setOnADWidgetClickListener(clickListener);
            container.setTag(7);
            // With wipe enabled on a carousel, the wipe view is not added to the container but
            // handed to the carousel as its mask, drawn with a fixed color instead of the ad
            // bitmap.
            if (model.getMaterialInfo() != null && model.getMaterialInfo().isWipeEnabled()){
                wipeImage = createWipeImage(model);
                wipeImage.setTag(7);
                wipeImage.setImageDrawable(new ColorDrawable(0x66333333));
                carousel.setMaskImage(wipeImage);
            }
        } else {
            container =  createImageContainer();
            coverView = createImageView();
            container.addView(coverView, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            container.setOnADWidgetClickListener(clickListener);
            container.setTag(8);
            // Here the wipe view is added after the cover, so it draws above it, and onImageLoaded
            // later gives it the same bitmap as the cover.
            if (model.getMaterialInfo() != null && model.getMaterialInfo().isWipeEnabled()){
                wipeImage = createWipeImage(model);
                container.addView(wipeImage);
            }
        }

        // The container goes into the card's main layout at the fixed material size, e.g. at
        // density 1 it is 333.33 dp wide by 592.59 dp tall before pixel conversion.
        contentLayout.addView(container, new LinearLayout.LayoutParams(getMaterialContainerWidth() , getMaterialContainerHeight()));
        //底部view
        bottomView = createTagView(model);
        //徽标相关view
        if(bottomView != null){
            // Only a non-null tag view is placed, centered on the container's bottom edge.
            RelativeLayout.LayoutParams tvParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            tvParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            tvParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            container.addView(bottomView, tvParams);
        }

        // The previous positionedText is passed in and the returned view replaces it; the last
        // size argument is 18 when density is at least 1 and 16 otherwise, e.g. 16 at density
        // 0.75.
        positionedText = AdTextViews.addPositionedText(context, container, model, 10.0f * density, 11.0f * density, density >= 1 ? 18 : 16, positionedText, clickListener);
        RelativeLayout.LayoutParams adDesParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        adDesParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        adDesParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        adDesParams.topMargin = sizeDp8Point67;
        // The default tag row sits at the container's top right, pushed down by sizeDp8Point67.
        container.addView(createDefaultTagRow(model, config, true), adDesParams);
        //广告信息栏
        if (AdValidator2.isShowable(model)){
            // Added only for models AdValidator2 accepts; the second argument tells the row
            // whether this is a carousel ad.
            RelativeLayout.LayoutParams adParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            adParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            adParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            adParams.bottomMargin = sizeDp5;
            container.addView(createAdInfoRow(model, AdTitleHelper.getAdType(model) == 4 , codeId, sizeDp144, sizeDp53, Color.WHITE, true), adParams);
        }
        //创建信息布局
        LinearLayout.LayoutParams llParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        llParams.topMargin = sizeDp13;
        // The info row sits below the media container, sizeDp13 away from it.
        contentLayout.addView(createInfoLayout(codeId), llParams);
        // The show is reported only after the whole tree has been attached.
        reportShow(AdTitleHelper.getReportCode(model));
    }

    @Override
    public void onImageLoaded(String url, final Bitmap bitmap) {
        // A missing or recycled bitmap ends loading at once; the flag is true only for a type 4 ad
        // with an empty title, and false for any other ad.
        if (bitmap == null || bitmap.isRecycled()){
            onLoadFinished(AdTitleHelper.getAdType(adModel) == 4 && TextUtils.isEmpty(AdTitleHelper.getTitle(adModel)));
            return;
        }
        if (coverView  != null ){
            coverView.setImageBitmap(bitmap);
            if (wipeImage != null){
                wipeImage.setImageBitmap(bitmap);
            }
        }
        // The blur works on a copy shrunk to a third of the container in each direction by integer
        // division, e.g. a 999 by 1776 px container gives 333 by 592.
        Bitmap temp = BlurUtil.scaleBitmap(bitmap, getMaterialContainerWidth() / 3, getMaterialContainerHeight() / 3);
        BlurUtil.blur(temp, 3, 50, new BlurUtil.BlurCallback() {
            @Override
            public void onSuccess(Bitmap blured) {
                if (container != null) {
                    ImageView iv = new ImageView(getContext());
                    iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    iv.setImageBitmap(blured);
                    // Index 0 puts the blurred image beneath every existing child, so it serves as
                    // the background behind the cover or carousel.
                    container.addView(iv, 0, new FrameLayout.LayoutParams(
                            FrameLayout.LayoutParams.MATCH_PARENT,
                            FrameLayout.LayoutParams.MATCH_PARENT));
                }
                // Loading is reported finished with true on both success and failure, so once a
                // bitmap is present this path never reports false.
                onLoadFinished(true);
            }

            @Override
            public void onFailed() {
                onLoadFinished(true);
            }
        });
    }

    @Override
    public int getMaterialContainerHeight() {
        // Height and width scale by the same density factor, so the ratio stays near 16 to 9 tall
        // (592.59 / 333.33 ≈ 1.78) at any density.
        return DensityUtils.dpToPx(getContext(), 592.59f * density);
    }

    @Override
    public int getMaterialContainerWidth() {
        return DensityUtils.dpToPx(getContext(), 333.33f * density);
    }

    @Override
    public int[] getMinSize() {
        return new int[]{131, 292};
    }
    /**
     * 创建信息布局
     */
    public final LinearLayout createInfoLayout(String codeId) {
        //创建总布局
        LinearLayout infoLayout = new LinearLayout(context);
        // A horizontal row: the icon on the left, then a vertical text column that takes the rest
        // of the width.
        infoLayout.setOrientation(LinearLayout.HORIZONTAL);
        // 小图标
        AdClickPanelB iconView = new AdClickPanelB(context, DensityUtils.dpToPx(context, 14));
        // The icon is a square of 69 dp times density, rounded to pixels; the 14 dp passed to the
        // panel's constructor is a separate value from this size.
        int dpToPx = DensityUtils.dpToPxRounded(getContext(), 69 * density);
        LinearLayout.LayoutParams iconLP = new LinearLayout.LayoutParams(dpToPx, dpToPx);
        iconLP.rightMargin = sizeDp12;
        iconView.setLayoutParams(iconLP);
        iconView.setOnADWidgetClickListener(clickListener);
        // Reads adModel, which must be non-null here because its methods are called below without
        // a check.
        loadImage(iconView, AdTitleHelper.getIconUrl(adModel));
        infoLayout.addView(iconView);
        // 文案行
        LinearLayout contentLayout = new LinearLayout(context);
        // This local contentLayout shadows the field of the same name, so everything added below
        // goes into this text column and not into the card's main layout.
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        LinearLayout title_source_layout = new LinearLayout(context);
        title_source_layout.setOrientation(LinearLayout.HORIZONTAL);
        // 标题文案
        TextView titleTextView = new TextView(context);
        titleTextView.setTextColor(0xFF333333);
        titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        titleTextView.setSingleLine();
        EcommerceBadgeHelper.applyTextFromModel(context, adModel, titleTextView, getSourceText(adModel));
        // With app info present, the title is capped at sizeDp98 so the app info view fits beside
        // it on the same line; otherwise it may grow to sizeDp783.
        titleTextView.setMaxWidth(adModel.hasAppInfo() && adModel.getAppInfo() != null ? sizeDp98 : sizeDp783);
        titleTextView.setEllipsize(TextUtils.TruncateAt.END);
        title_source_layout.addView(titleTextView);
        // App info appears only when the model reports having it and also returns a non-null
        // object.
        if (adModel.hasAppInfo() && adModel.getAppInfo() != null) {
            LinearLayout.LayoutParams appInfoLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            appInfoLayoutParams.leftMargin = sizeDp8;
            appInfoLayoutParams.gravity = Gravity.CENTER_VERTICAL;
            title_source_layout.addView(createAppInfoLayout(adModel.getAppInfo()), appInfoLayoutParams);
        }
        contentLayout.addView(title_source_layout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // 描述文案
        TextView contentTextView = new TextView(context);
        contentTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
        contentTextView.setTextColor(Color.GRAY);
        // The description is capped at 252 dp times density, e.g. 252 dp at density 1, and is cut
        // with an ellipsis on one line.
        contentTextView.setMaxWidth(DensityUtils.dpToPx(context, 252 * density));
        contentTextView.setSingleLine();
        contentTextView.setEllipsize(TextUtils.TruncateAt.END);
        contentTextView.setText(AdTitleHelper.getDescription(adModel));
        LinearLayout.LayoutParams contentTVLP = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        contentTVLP.topMargin = sizeDp3;
        contentLayout.addView(contentTextView, contentTVLP);
        AdLogoView logoView = new AdLogoView(getContext());
        logoView.init();
        logoView.setText(adModel);
        logoView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        logoView.setOnAWClickListener(clickListener);
        logoView.setTag(9);
        // The logo line is 28 dp times density tall and spans the column; its clicks go to the
        // same listener as the rest of the card.
        LinearLayout.LayoutParams llLogoParams = new LinearLayout.LayoutParams( ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dpToPx(context, 28 * density));
        llLogoParams.topMargin = sizeDp3;
        contentLayout.addView(logoView, llLogoParams);
        //创建行布局并设置属性
        infoLayout.addView(contentLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return infoLayout;
    }

}
