/*
 * Builds a wide image or carousel ad card: a media box of about 16:9 with overlaid tags and text,
 * followed by an info row and then a full-width logo line. initSizes calls the base version first,
 * fills contentLayout from top to bottom and reports the show at the end. When a bitmap arrives,
 * onImageLoaded fills the cover and wipe views. It then puts a blurred, scaled copy behind the
 * container's other children before signalling that loading is finished.
 */
package ad.express;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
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

import ad.annotation.NotNull;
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

public class LandscapeAdView extends ExpressBaseView {
    /**
     * Null for carousel ads because it is only created on the image branch; onImageLoaded checks
     * for that.
     */
    public ImageView coverView;

    /**
     * Only a context constructor exists, so this view cannot be inflated from XML with attributes.
     */
    public LandscapeAdView(@NotNull Context context) {
        super(context);
    }

    @Override
    public void initSizes(AdModel model, AdConfig2 config) {
        super.initSizes(model, config);
        // A null config gives an empty code id; the carousel binding below uses the same fallback.
        String codeId = config == null ? "" : config.getCodeId();
        if (AdTitleHelper.getAdType(model) == 4) {
            container =  createCarouselContainer();
            //添加轮播图容器
            carousel = createCarousel();
            // The carousel is bound to its data before it joins the container, and the container
            // copies the carousel's own layout params.
            carousel.bindCarouselData(model, config != null ? config.getCodeId() : "", "4");
            container.addView(carousel, new LinearLayout.LayoutParams(carousel.getLayoutParams()));
            container.setOnADWidgetClickListener(clickListener);
            container.setTag(7);
            // With wipe on a carousel, the wipe view becomes the carousel's mask with a fixed
            // color drawable instead of being added to the container.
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
            if (model.getMaterialInfo() != null && model.getMaterialInfo().isWipeEnabled()){
                wipeImage = createWipeImage(model);
                // On the image branch the wipe view is stacked above the cover and later receives
                // the same bitmap in onImageLoaded.
                container.addView(wipeImage);
            }
        }
        // E.g. at density 1 the media box is 333.33 by 187.5 dp before conversion to pixels.
        contentLayout.addView(container, new LinearLayout.LayoutParams(getMaterialContainerWidth() , getMaterialContainerHeight()));
        bottomView = createTagView(model);
        // Without a tag view nothing is placed at the bottom edge.
        if(bottomView != null){
            RelativeLayout.LayoutParams tvParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            tvParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            tvParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            container.addView(bottomView, tvParams);
        }

        // The previous positionedText is passed in and the returned view replaces it; the last
        // argument is 18 at density 1 or above, 16 below.
        positionedText = AdTextViews.addPositionedText(context, container, model, 10.0f * density, 11.0f * density, density >= 1 ? 18 : 16, positionedText, clickListener);
        //标签按钮
        RelativeLayout.LayoutParams adDesParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        adDesParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        adDesParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        adDesParams.topMargin = sizeDp8Point67;
        // The tag row sits at the container's top right, pushed down by sizeDp8Point67.
        container.addView(createDefaultTagRow(model, config, true), adDesParams);

        //广告信息栏
        if (AdValidator2.isShowable(model)){
            // Built only for models AdValidator2 accepts, centered at the bottom with a gap of
            // sizeDp5.
            RelativeLayout.LayoutParams adParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            adParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            adParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            adParams.bottomMargin = sizeDp5;
            container.addView(createAdInfoRow(model, AdTitleHelper.getAdType(model) == 4, codeId, sizeDp144, sizeDp53, Color.WHITE, true), adParams);
        }
        //创建信息布局
        LinearLayout.LayoutParams llParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The info row is 18 dp times density below the media box and sizeDp13 above the logo line
        // that follows.
        llParams.topMargin = DensityUtils.dpToPx(context, 18 * density);
        llParams.bottomMargin = sizeDp13;
        contentLayout.addView(createInfoLayout(codeId), llParams);
        // Here the logo is a separate full-width line at the bottom of the card's main layout,
        // sizeDp44 tall, and not part of the info row.
        AdLogoView logoView = new AdLogoView(getContext());
        logoView.init();
        logoView.setText(model);
        logoView.setOnAWClickListener(clickListener);
        logoView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        logoView.setTag(9);
        LinearLayout.LayoutParams llLogoParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,sizeDp44);
        contentLayout.addView(logoView, llLogoParams);
        // The show is reported only once every part has been attached.
        reportShow(AdTitleHelper.getReportCode(model));
    }

    @Override
    public void onImageLoaded(String url, final Bitmap bitmap) {
        if (bitmap == null || bitmap.isRecycled()){
            // The early finish flag is true only for a type 4 ad with an empty title.
            onLoadFinished(AdTitleHelper.getAdType(adModel) == 4 && TextUtils.isEmpty(AdTitleHelper.getTitle(adModel)));
            return;
        }
        if (coverView  != null ){
            coverView.setImageBitmap(bitmap);
            if (wipeImage != null){
                wipeImage.setImageBitmap(bitmap);
            }
        }
        // Shrinks to a third per side by integer division, e.g. a 999 by 562 px box gives 333 by
        // 187.
        Bitmap temp = BlurUtil.scaleBitmap(bitmap, getMaterialContainerWidth() / 3, getMaterialContainerHeight() / 3);

        BlurUtil.blur(temp, 3, 50, new BlurUtil.BlurCallback() {
            @Override
            public void onSuccess(Bitmap blured) {
                if (container != null) {
                    ImageView iv = new ImageView(getContext());
                    iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    iv.setImageBitmap(blured);
                    // Index 0 places the blurred copy under every other child as a background.
                    container.addView(iv, 0, new FrameLayout.LayoutParams(
                            FrameLayout.LayoutParams.MATCH_PARENT,
                            FrameLayout.LayoutParams.MATCH_PARENT));
                }
                // Success and failure both finish with true.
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
        // 333.33 / 187.5 ≈ 1.78, so the box keeps a 16 to 9 wide shape at any density.
        return DensityUtils.dpToPx(getContext(), 187.5f * density);
    }

    @Override
    public int getMaterialContainerWidth() {
        return DensityUtils.dpToPx(getContext(), 333.33f * density);
    }

    @Override
    public int[] getMinSize() {
        return new int[]{240, 210};
    }
    /**
     * 创建信息布局
     */
    public final LinearLayout createInfoLayout(String codeId) {
        //创建总布局
        LinearLayout infoLayout = new LinearLayout(context);
        // A horizontal row holding the icon and a text column.
        infoLayout.setOrientation(LinearLayout.HORIZONTAL);
        // 小图标
        AdClickPanelB iconView = new AdClickPanelB(context, DensityUtils.dpToPx(context, 14));
        // The icon is a fixed sizeDp60 square with sizeDp12 spacing before the text.
        LinearLayout.LayoutParams iconLP = new LinearLayout.LayoutParams(sizeDp60, sizeDp60);
        iconLP.rightMargin = sizeDp12;
        iconView.setLayoutParams(iconLP);
        iconView.setOnADWidgetClickListener(clickListener);
        loadImage(iconView, AdTitleHelper.getIconUrl(adModel));
        infoLayout.addView(iconView);
        // 文案行
        LinearLayout contentLayout = new LinearLayout(context);
        // This local shadows the contentLayout field, so the title, app info and description go
        // into this column only.
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        // 标题文案
        TextView titleTextView = new TextView(context);
        titleTextView.setTextColor(0xFF333333);
        titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        titleTextView.setSingleLine();
        EcommerceBadgeHelper.applyTextFromModel(context, adModel, titleTextView, getSourceText(adModel));
        // The title is always capped at sizeDp783 because app info goes on its own line below it,
        // not beside it.
        titleTextView.setMaxWidth(sizeDp783);
        titleTextView.setEllipsize(TextUtils.TruncateAt.END);
        contentLayout.addView(titleTextView);
        // App info is added only when the model reports it and also returns a non-null object.
        if (adModel.hasAppInfo() && adModel.getAppInfo() != null) {
            LinearLayout.LayoutParams appInfoLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            appInfoLayoutParams.topMargin = sizeDp3;
            appInfoLayoutParams.gravity = Gravity.CENTER_VERTICAL;
            contentLayout.addView(createAppInfoLayout(adModel.getAppInfo()), appInfoLayoutParams);
        }
        // 描述文案
        TextView contentTextView = new TextView(context);
        contentTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
        contentTextView.setTextColor(Color.GRAY);
        // The description shares the same width cap and is cut with an ellipsis on one line.
        contentTextView.setMaxWidth(sizeDp783);
        contentTextView.setSingleLine();
        contentTextView.setEllipsize(TextUtils.TruncateAt.END);
        contentTextView.setText(AdTitleHelper.getDescription(adModel));
        LinearLayout.LayoutParams contentTVLP = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        contentTVLP.topMargin = sizeDp3;
        contentLayout.addView(contentTextView, contentTVLP);
        //创建行布局并设置属性
        LinearLayout.LayoutParams llParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The column is centered vertically against the icon.
        llParams.gravity = Gravity.CENTER_VERTICAL;
        infoLayout.addView(contentLayout, llParams);
        return infoLayout;
    }

}
