/*
 * Builds an ad card whose top row pins the image or video material to the right edge and puts a
 * text column to its left, with a logo-and-close row below. bindAd creates every child in one pass
 * and picks a video or image container from the ad's style. onImageLoaded runs later: it sets the
 * bitmap, inserts a blurred copy behind it and reports the result through finishLoad. The
 * container size comes from getMaterialContainerWidth and getMaterialContainerHeight, which both
 * the layout and the blur downscale read. createTitleRow and createActionRow read the inherited
 * adModel field, so they rely on it holding the bound ad when bindAd calls them.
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
 * 素材靠右、文字在左，底部为操作按钮的自渲染广告
 */
public class RelativeImageAdView extends ExpressBaseView {

    /**
     * Only the non-video branch of bindAd assigns this. It stays null for video styles, which is
     * why onImageLoaded checks it before use.
     */
    public ImageView materialImage;

    public RelativeImageAdView(@NotNull Context context) {
        this(context, null);
    }

    public RelativeImageAdView(@NotNull Context context, @Nullable AttributeSet atts) {
        this(context, atts, 0);
    }

    public RelativeImageAdView(@NotNull Context context, @Nullable AttributeSet atts, int defStyle) {
        super(context, atts, defStyle);
    }

    @Override
    public void bindAd(AdModel adModel, AdConfig2 adConfig2) {
        super.bindAd(adModel, adConfig2);
        // A null config becomes an empty string, so the info row below always gets non-null button
        // text.
        String buttonText = adConfig2 == null ? "" : adConfig2.getContent();

        // A RelativeLayout lets the text column be anchored to the left of the material by id.
        RelativeLayout layout = new RelativeLayout(getContext());
        contentLayout.addView(layout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        // Style 4 gives a video container whose widget is bound to the ad and the config text. Any
        // other style gets an ImageView that stays empty until onImageLoaded fills it.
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

        // The id has to exist before subParams uses it in the LEFT_OF rule. Without it the text
        // column would have nothing to anchor to.
        materialContainer.setId(IdGenerator.generateId());
        // The fixed size comes from the two getters, and the container is pinned to the row's
        // right edge.
        RelativeLayout.LayoutParams contentParams = new RelativeLayout.LayoutParams(getMaterialContainerWidth(), getMaterialContainerHeight());
        contentParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        layout.addView(materialContainer, contentParams);

        LinearLayout subContainer = new LinearLayout(getContext());
        subContainer.setOrientation(LinearLayout.VERTICAL);
        // MATCH_PARENT width together with ALIGN_PARENT_LEFT and LEFT_OF stretches the column over
        // exactly the space between the row's left edge and the material.
        RelativeLayout.LayoutParams subParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        subParams.addRule(RelativeLayout.LEFT_OF, materialContainer.getId());
        subParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        // The right margin of 13.33 dp times density keeps a gap between the text and the
        // material.
        subParams.setMargins(0, 0, DensityUtils.dp2px(getContext(), 13.33f * this.density), 0);
        layout.addView(subContainer, subParams);

        // The column stacks, in order: the title row, the one-line description, the gray text
        // lines, and the info row when the ad passes validation.
        subContainer.addView(createTitleRow(), new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        // The description shows getTitle at 10 dip on a single line, capped at sizeDp212 wide and
        // cut with an ellipsis at the end.
        TextView textView = new TextView(mContext);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
        textView.setTextColor(-7829368);
        textView.setGravity(Gravity.LEFT);
        textView.setText(AdTitleHelper.getTitle(adModel));
        textView.setIncludeFontPadding(false);
        textView.setMaxWidth(sizeDp212);
        textView.setSingleLine();
        textView.setEllipsize(TextUtils.TruncateAt.END);
        LinearLayout.LayoutParams tvLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        tvLayoutParams.topMargin = sizeDp3;
        subContainer.addView(textView, tvLayoutParams);
        // addGrayText returns the list to keep, so its result replaces the textViews field.
        textViews = AdTextViews.addGrayText(mContext, subContainer, adModel, 3f * this.density, 9, textViews, clickListener);

        // Only ads that AdValidator2 accepts get the info row that carries the button text.
        if (AdValidator2.isValid(adModel)) {
            LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            rowParams.topMargin = sizeDp3;
            subContainer.addView(createAdInfoRow(adModel, false, buttonText, sizeDp66, sizeDp37, -7829368, false), rowParams);
        }

        // The radii form four x/y pairs. The first pair gets 10 dp, the third gets 4 dp, and the
        // second and fourth stay zero.
        float[] outerRadii = new float[8];

        float radius = DensityUtils.dp2px(getContext(), 10f);
        float radius2 = DensityUtils.dp2px(getContext(), 4f);
        outerRadii[0] = radius;
        outerRadii[1] = radius;
        outerRadii[2] = 0;
        outerRadii[3] = 0;
        outerRadii[4] = radius2;
        outerRadii[5] = radius2;
        outerRadii[6] = 0;
        outerRadii[7] = 0;

        // The tag row is added without layout params after the material view, so at this point it
        // is the container's last child.
        this.materialContainer.addView(createTagRow(adModel, adConfig2, false, outerRadii));
        // The action row goes into contentLayout rather than the RelativeLayout, so it spans the
        // full width below the material and text. It is 28 dp high with a top margin of 12.67 dp
        // times density.
        LinearLayout.LayoutParams bottomParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DensityUtils.dp2pxSize(getContext(), 28.0f));
        bottomParams.setMargins(0, DensityUtils.dp2px(getContext(), 12.67f * this.density), 0, 0);
        contentLayout.addView(createActionRow(), bottomParams);
        // Display info is applied last, once every child exists.
        applyDisplayInfo(AdTitleHelper.getDisplayInfo(adModel));
    }

    @Override
    public void onImageLoaded(String url, Bitmap bitmap) {
        // A missing or recycled bitmap ends the load as failed without touching the views or
        // starting a blur.
        if (bitmap == null || bitmap.isRecycled()) {
            finishLoad(false);
            return;
        }
        // This is null for video styles, where only the blurred background is added.
        if (materialImage != null) {
            materialImage.setImageBitmap(bitmap);
        }

        // The blur runs on a copy scaled to a third of each container side by integer division.
        // For example, a 328 by 246 px container gives a 109 by 82 px source, and CENTER_CROP
        // later spreads the result over the whole container.
        Bitmap src = BlurUtil.scaleBitmap(bitmap, getMaterialContainerWidth() / 3, getMaterialContainerHeight() / 3);
        BlurUtil.blur(src, 3f, 50, new BlurUtil.BlurCallback() { // 缩小后模糊，作为素材容器的背景
            @Override
            public void onBlurred(Bitmap bitmap) {
                // finishLoad(true) runs whether or not the container is still set.
                if (materialContainer != null) {
                    ImageView backgroundImage = new ImageView(getContext());
                    backgroundImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    backgroundImage.setImageBitmap(bitmap);
                    // Index 0 makes the blurred image the first child, so it draws behind the
                    // material and the tag row.
                    materialContainer.addView(backgroundImage, 0, new FrameLayout.LayoutParams(-1, -1));
                }
                finishLoad(true);
            }

            @Override
            public void onBlurFailed() {
                // A failed blur still reports success, because the sharp bitmap was already set
                // above.
                finishLoad(true);
            }
        });
    }

    @Override
    public int[] getMinSize() {
        // Returns a fixed pair, 240 then 100, that is not scaled by density.
        return new int[]{240, 100};
    }


    @Override
    public int getMaterialContainerWidth() {
        // The width is 109.33 dp times density. bindAd and the blur downscale both read it, so
        // changing it moves both.
        return DensityUtils.dp2px(getContext(), 109.33f * this.density);
    }


    @Override
    public int getMaterialContainerHeight() {
        // The height is 82 dp times density, paired with the width above for both layout and blur
        // sizing.
        return DensityUtils.dp2px(getContext(), 82f * this.density);
    }

    /**
     * Builds the bottom row: a 20 dp close button pinned right and vertically centered, with the
     * ad logo filling the rest and sending clicks to the shared clickListener.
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
        // The left margin of sizeDp12 keeps a gap between the logo and the close button.
        closeParams.setMargins(margin, 0, 0, 0);
        // The close button needs an id before the logo's LEFT_OF rule can reference it.
        close.setId(IdGenerator.generateId());

        relativeLayout.addView(close, closeParams);

        AdLogoView adLogoView = new AdLogoView(getContext());
        adLogoView.initStyle();
        adLogoView.setText(adModel);
        adLogoView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        adLogoView.setOnAWClickListener(clickListener);

        adLogoView.setTag(9);
        // MATCH_PARENT with LEFT_OF gives the logo all the width left of the close button, at a 28
        // dp height that matches the row height bindAd sets.
        RelativeLayout.LayoutParams rowParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, DensityUtils.dp2px(mContext, 28f));
        rowParams.addRule(RelativeLayout.LEFT_OF, close.getId());

        relativeLayout.addView(adLogoView, rowParams);
        return relativeLayout;
    }

    /**
     * Builds the first line of the text column: the source text, plus the app-info layout beside
     * it when the ad has an icon.
     */
    public final LinearLayout createTitleRow() {
        LinearLayout linearLayout = new LinearLayout(mContext);
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);

        TextView textView = new TextView(mContext);
        textView.setTextColor(-13421773);
        // The text size is 14 multiplied by density, in dip.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14 * this.density);
        textView.setSingleLine();
        // With an icon the text is capped at sizeDp71 to leave room for the app-info layout,
        // otherwise at sizeDp783. The same two-part check guards the block below, so the cap and
        // the layout agree.
        textView.setMaxWidth((adModel.hasIcon() && adModel.getIcon() != null) ? sizeDp71 : sizeDp783);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setText(getSourceText(adModel));
        linearLayout.addView(textView);

        // Both hasIcon and a non-null getIcon are needed, so a set flag without an icon object
        // adds nothing.
        if (adModel.hasIcon() && adModel.getIcon() != null) {
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // A sizeDp4 gap, with the layout centered vertically against the source text.
            layoutParams.leftMargin = sizeDp4;
            layoutParams.gravity = Gravity.CENTER_VERTICAL;
            LinearLayout appInfoLayout = createAppInfoLayout(adModel.getIcon());
            linearLayout.addView(appInfoLayout, layoutParams);
        }
        return linearLayout;
    }

}
