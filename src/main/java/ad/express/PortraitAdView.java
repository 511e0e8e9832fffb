/*
 * Builds a tall image or carousel ad card on BaseExpressView. It has a media box of about 9:16
 * with side text and an optional bottom tag, followed by a tag row, an optional info text and an
 * optional app info row. bindData fills contentLayout from top to bottom and reports the show
 * last. onImageLoaded fills the cover and wipe views, then puts a blurred, scaled copy behind the
 * container's children before signalling completion.
 */
package ad.express;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import ad.annotation.NotNull;
import annotation.Nullable;
import ad.overlay.AdTextViews;
import ad.overlay.AdTitleHelper;
import ad.overlay.AdValidator2;
import ad.overlay.BlurUtil;
import ad.overlay.DensityUtils;
import com.vivo.ad.model.AdModel;
import common.AdConfig2;

public class PortraitAdView extends BaseExpressView {
    /**
     * Only set on the image branch, so it is null for carousel ads and onImageLoaded skips it.
     */
    public ImageView coverView;

    public PortraitAdView(@NotNull Context context) {
        this(context, null);
    }

    public PortraitAdView(@NotNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PortraitAdView(@NotNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void bindData(AdModel model, AdConfig2 config) {
        // A null config gives an empty code id, as in the carousel binding below.
        String codeId = config == null ? "" : config.getCodeId();
        // Stays false for carousel ads and becomes true only on the image branch; it is passed to
        // the first addSideText call.
        boolean isSide = false;
        if (AdTitleHelper.getAdType(model) == 4) {
            container = createCarouselContainer();
            //添加轮播图容器
            carousel = createCarousel();
            container.addView(carousel, new LinearLayout.LayoutParams(carousel.getLayoutParams()));
            carousel.bindCarouselData(model, config != null ? config.getCodeId() : "", "4");
            container.setOnADWidgetClickListener(clickListener);
            container.setTag(7);
            // With wipe on a carousel, the wipe view becomes the carousel's mask with a fixed
            // color drawable.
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
                container.addView(wipeImage);
            }
            // Marks the image branch so the side text below is added with true.
            isSide = true;
        }
        // Side text is added before the container joins contentLayout; the previous positionedText
        // goes in and the returned view replaces it.
        positionedText = AdTextViews.addSideText(context, container, isSide, model, positionedText, clickListener);
        contentLayout.addView(container, new LinearLayout.LayoutParams(getMaterialContainerWidth() , getMaterialContainerHeight()));
        //底部view
        bottomView = createTagView(model);
        //徽标相关view
        if(bottomView != null){
            RelativeLayout.LayoutParams tvParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            tvParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            tvParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            container.addView(bottomView, tvParams);
            // With a bottom tag present, addSideText runs a second time with false, and its result
            // replaces the one from the first call.
            positionedText = AdTextViews.addSideText(context, container, false, model, positionedText, clickListener);
        }
        // The tag row height is 26 dp with no density factor, while its top margin is 8 dp times
        // density, e.g. 8 dp at density 1.
        LinearLayout.LayoutParams firstRowParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dpToPxRounded(getContext(), 26));
        firstRowParams.setMargins(0, DensityUtils.dpToPx(getContext(), 8 * density), 0, 0);
        contentLayout.addView(createTagRow(model, config, true), firstRowParams);
        if (AdValidator2.isShowable(model)) {
            LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
            p.topMargin = DensityUtils.dpToPx(getContext(), 5 * density);
            // Added only for models AdValidator2 accepts, 5 dp times density below the tag row.
            addInfoText(model, codeId, p);
        }
        // The app info row, 16 dp tall, appears only when the model reports app info and returns a
        // non-null object.
        if (model.hasAppInfo() && model.getAppInfo() != null) {
            LinearLayout appInfoRow = createAppInfoLayout(model.getAppInfo());
            contentLayout.addView(appInfoRow, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, DensityUtils.dpToPx(getContext(),16)));
        }
        // The show is reported after every part has been attached.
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
        // A third of the box per side by integer division, e.g. 999 by 1776 px gives 333 by 592.
        Bitmap temp = BlurUtil.scaleBitmap(bitmap, getMaterialContainerWidth() / 3, getMaterialContainerHeight() / 3);
        BlurUtil.blur(temp, 3, 50, new BlurUtil.BlurCallback() {
            @Override
            public void onSuccess(Bitmap blured) {
                if (container != null) {
                    ImageView iv = new ImageView(getContext());
                    iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    iv.setImageBitmap(blured);
                    // Index 0 puts the blurred copy beneath all other children as a background.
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
        // 592.59 by 333.33 keeps a 16 to 9 tall shape at any density.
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
}
