/*
 * Builds a rounded card-style banner ad from an AdModel and wires its clicks, picking one of four
 * layouts by ad kind and by whether the material has image URLs. render first rebuilds every child
 * view in initViews, because each build method positions views by the ids and fields set there. It
 * then adds the chosen content, the close button, an optional button widget and an optional close
 * card. Icons load asynchronously through ImageLoadListener, and a cached lead image is blurred
 * through BlurResultListener; both post their results back to this view. Clicks go three ways:
 * body and icon report ad clicks, logo or widget report widget clicks, and close reports closing.
 */
package ads.banner;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ad.overlay.AdTextViews;
import ad.overlay.AdTitleHelper;
import overlay.AdTypeChecker;
import ad.overlay.BlurUtil;
import ad.overlay.DeviceUtils;
import overlay.DisplayUtils;
import ad.overlay.EcommerceBadgeHelper;
import ad.overlay.IdGenerator;
import ad.overlay.ResourceUtils;

import ad.widget.AdClickFrame;
import ad.widget.AdClickPanelB;
import ad.widget.AdLogoView;

import com.vivo.ad.drawable.ShapeUtils;
import com.vivo.ad.model.AdDetailInfo;
import com.vivo.ad.model.AdExtraInfo;
import com.vivo.ad.model.AdMaterial2;
import com.vivo.ad.model.AdModel;
import com.vivo.ad.view.AdEndCardView;
import com.vivo.ad.view.AdGifImageView;
import com.vivo.ad.view.AdLabelView;
import com.vivo.mobilead.model.AdActionType;
import com.vivo.mobilead.model.AdClickInfo;
import com.vivo.mobilead.nnative.NativeManager;

import api.AdWidget;

import cache.ImageCache;

import java.util.List;

import listener.AdClickListener;

import loader.ImageLoader;

public class BannerAdView extends AdBaseView implements AdWidget {
    /**
     * Set on every render so the click listeners built in initViews and the field listeners report
     * the ad of the latest render.
     */
    public AdModel adModel;
    public AdClickPanelB iconView;
    public TextView titleText;
    public ImageView starIcon;
    public TextView downloadCountText;
    public TextView userCountText;
    public ImageView downloadIcon;
    public TextView ctaText;
    public TextView versionText;
    public TextView sizeText;
    public TextView sourceText;
    public RelativeLayout contentLayout;
    public RelativeLayout endLayout;
    public AdLabelView ratingView;
    public AdLogoView adLogo;
    public AdClickFrame mediaView;
    public AdEndCardView endCardView;
    public ImageView closeButton;
    public RelativeLayout closeLayout;


    public BannerAdView(Context context) {
        this(context, null);
    }

    public BannerAdView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BannerAdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void render(AdModel adModel, int type) {
        this.adModel = adModel;
        initViews(getContext());

        // Plain ads (not app, quick-app or reservation) choose by image URLs: at least one URL
        // gives the blurred-image layout, none gives the text-only layout. Despite its name, the
        // flag only checks the material and its URL list.
        if (!adModel.isAppAd() && !adModel.isQuickAppAd() && !adModel.isReservationAd()) {
            boolean noEcommerce = adModel.getMaterial() == null || adModel.getMaterial().getImageUrls() == null
                    || adModel.getMaterial().getImageUrls().size() <= 0;
            if (noEcommerce) {
                buildTextLayout(adModel);
            } else {
                buildBlurLayout(adModel);
            }
        } else if (AdTypeChecker.showsAppInfo(adModel)) {
            buildRatingLayout(adModel);
        } else {
            buildDefaultLayout(adModel);
        }
        buildCloseButton();
        bindMediaView(adModel);
        bindEndCardView(adModel);
        pendingData = null;
        bindAdView(this, adModel);
    }

    // Clips the bitmap to a rounded rectangle with the given corner radius.
    public final Bitmap roundBitmap(Bitmap bitmap, float radius) {
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_4444);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        RectF rectF = new RectF(rect);
        // The canvas starts fully transparent, so everything outside the rounded rectangle stays
        // see-through.
        canvas.drawARGB(0, 0, 0, 0);
        canvas.drawRoundRect(rectF, radius, radius, paint);
        // SRC_IN keeps source pixels only where the rounded rectangle was painted, which trims the
        // corners.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rectF, paint);
        return output;
    }

    @Override
    public int getDefaultHeight() {
        // Fixed height of 90 dp, shared by the content layouts and by the scaled bitmap that gets
        // blurred.
        return DisplayUtils.dp2px(getContext(), 90);
    }

    @Override
    public int getDefaultWidth() {
        // Takes the smaller of 360 dp and the shorter screen side, then subtracts 15 dp for each
        // side. For example, if dp2px gives 1080 px for 360 dp and 45 px for 15 dp on a 1080×2340
        // screen, the result is 1080 − 90 = 990 px.
        return Math.min(DisplayUtils.dp2px(getContext(), 360), Math.min(DeviceUtils.getScreenWidth(), DeviceUtils.getScreenHeight()))
                - DisplayUtils.dp2px(getContext(), 15) * 2;
    }

    public final String formatUserCount(AdDetailInfo info) {
        // Null info or an empty download count falls back to a fixed default label; otherwise the
        // count gets the same suffix character.
        if (info == null || TextUtils.isEmpty(info.getDownloadCount())) {
            return "1w人";
        }
        return info.getDownloadCount() + "人";
    }

    public final void initViews(Context context) {
        // Clears the previous render's children, so repeated render calls do not stack layouts.
        removeAllViews();
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (adListener != null) {
                    AdClickInfo info = new AdClickInfo();
                    // If building the detailed click info throws, the plain AdClickInfo made above
                    // is sent instead, so the click is still reported to the listener.
                    try {
                        info = AdClickInfo.create(downX, downY, upX, upY, false, AdActionType.AdWebResult.CLICK)
                                .setJumpType(NativeManager.getInstance().handlerJump(v))
                                .setArea(NativeManager.getInstance().getArea(v));
                    } catch (Throwable throwable) {
                        // fall back to the empty click info
                    }
                    adListener.onAdClick(adModel, info);
                }
            }
        });
        // The white rounded card stays the banner background unless a blur task later replaces it
        // with a rounded bitmap.
        setBackground(ShapeUtils.createFilledRoundRect(getContext(), 16, "#FFFFFF"));
        iconView = new AdClickPanelB(context, DisplayUtils.dp2px(context, 15));
        RelativeLayout.LayoutParams iconParams = new RelativeLayout.LayoutParams(DisplayUtils.dp2px(context, 60), DisplayUtils.dp2px(context, 60));
        int marginTop = DisplayUtils.dp2px(context, 14);
        iconParams.leftMargin = DisplayUtils.dp2px(context, 15);
        iconParams.topMargin = marginTop;
        iconParams.bottomMargin = marginTop;
        iconView.setLayoutParams(iconParams);
        // Generated id lets the info layouts' RIGHT_OF rule point at the icon.
        iconView.setId(IdGenerator.generateId());
        iconView.setScaleType(ImageView.ScaleType.FIT_XY);
        // Icon clicks are reported as ad clicks, the same as clicks on the banner body.
        iconView.setOnADWidgetClickListener(new AdClickListener() {
            @Override
            public void onClick(View v, AdClickInfo info) {
                if (adListener != null) {
                    adListener.onAdClick(adModel, info);
                }
            }
        });
        // All text views are created here, but only the ones a layout adds appear. buildBlurLayout
        // restyles titleText and ctaText, and that restyling does not carry over because they are
        // recreated on each render.
        titleText = new TextView(context);
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        titleText.setTextColor(Color.BLACK);
        titleText.setTypeface(Typeface.DEFAULT_BOLD);
        titleText.setSingleLine();
        titleText.setEllipsize(TextUtils.TruncateAt.END);

        starIcon = new ImageView(context);
        LinearLayout.LayoutParams imgParams = new LinearLayout.LayoutParams(DisplayUtils.dp2px(context, 8), DisplayUtils.dp2px(context, 9));
        imgParams.rightMargin = DisplayUtils.dp2px(context, 3);
        starIcon.setImageDrawable(ResourceUtils.getAssetDrawable(context, "vivo_module_star.png"));
        starIcon.setScaleType(ImageView.ScaleType.FIT_XY);
        starIcon.setLayoutParams(imgParams);

        downloadCountText = new TextView(context);
        downloadCountText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
        downloadCountText.setTextColor(Color.parseColor("#5C81FF"));
        downloadCountText.setSingleLine();
        downloadCountText.setIncludeFontPadding(false);

        userCountText = new TextView(context);
        userCountText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
        userCountText.setTextColor(Color.parseColor("#999999"));
        userCountText.setSingleLine();
        userCountText.setAlpha(0.7f);
        userCountText.setIncludeFontPadding(false);

        downloadIcon = new ImageView(context);
        downloadIcon.setImageDrawable(ResourceUtils.getAssetDrawable(context, "vivo_module_biz_ui_download_gray.png"));
        LinearLayout.LayoutParams downLoadParams = new LinearLayout.LayoutParams(DisplayUtils.dp2px(context, 7.42f), DisplayUtils.dp2px(context, 7.4f));
        downLoadParams.leftMargin = DisplayUtils.dp2px(context, 4.3f);
        downloadIcon.setScaleType(ImageView.ScaleType.FIT_XY);
        downloadIcon.setLayoutParams(downLoadParams);


        ctaText = new TextView(context);
        ctaText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        ctaText.setTextColor(Color.BLACK);
        ctaText.setAlpha(0.5f);
        ctaText.setSingleLine();
        ctaText.setEllipsize(TextUtils.TruncateAt.END);


        versionText = new TextView(context);
        versionText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        versionText.setTextColor(Color.parseColor("#000000"));
        versionText.setSingleLine();
        versionText.setAlpha(0.5f);

        sizeText = new TextView(context);
        sizeText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        sizeText.setTextColor(Color.parseColor("#000000"));
        sizeText.setSingleLine();
        sizeText.setAlpha(0.5f);

        sourceText = new TextView(context);
        sourceText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 9);
        sourceText.setTextColor(Color.parseColor("#999999"));
        sourceText.setSingleLine();
        sourceText.setEllipsize(TextUtils.TruncateAt.END);

        // endLayout holds the logo and, when present, the button widget. The params set below are
        // used by the default and rating layouts, which add it without params; the text and blur
        // layouts pass their own.
        endLayout = new RelativeLayout(getContext());
        RelativeLayout.LayoutParams endLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);

        RelativeLayout.LayoutParams logoParams = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        adLogo = new AdLogoView(context);
        logoParams.addRule(RelativeLayout.CENTER_VERTICAL);
        adLogo.setLayoutParams(logoParams);
        // The id is needed because the info layouts use LEFT_OF against endLayout to stop before
        // the logo.
        endLayout.setId(IdGenerator.generateId());
        endLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        endLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        endLayoutParams.rightMargin = DisplayUtils.dp2px(context, 15);
        endLayout.setLayoutParams(endLayoutParams);
        endLayout.addView(adLogo);

        // Logo clicks count as widget clicks until bindMediaView installs a valid widget and
        // clears this listener.
        adLogo.setOnAWClickListener(mediaClickListener);


    }

    public final void loadImage(final AdGifImageView imageView, String url) {
        // Loading is asynchronous. ImageLoadListener posts the bitmap or GIF back to this view, so
        // the icon appears after render returns.
        ImageLoader.getInstance().load(url, new ImageLoadListener(this, imageView));
    }

    public final void buildDefaultLayout(AdModel adModel) {
        Context context = getContext();
        contentLayout = new RelativeLayout(context);
        // The content fills the default width and height, with the icon on the left, endLayout on
        // the right and the info column between them.
        addView(contentLayout, getDefaultWidth(), getDefaultHeight());

        LinearLayout infoLayout = new LinearLayout(context);
        infoLayout.setOrientation(LinearLayout.VERTICAL);

        RelativeLayout.LayoutParams infoLayoutLp = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        infoLayoutLp.leftMargin = DisplayUtils.dp2px(context, 10);
        infoLayoutLp.rightMargin = DisplayUtils.dp2px(context, 11);
        infoLayoutLp.addRule(RelativeLayout.CENTER_VERTICAL);
        infoLayoutLp.addRule(RelativeLayout.RIGHT_OF, iconView.getId());
        infoLayoutLp.addRule(RelativeLayout.LEFT_OF, endLayout.getId());

        LinearLayout postLayout = new LinearLayout(context);
        postLayout.setGravity(Gravity.CENTER_VERTICAL);
        postLayout.setOrientation(LinearLayout.HORIZONTAL);
        postLayout.addView(starIcon);
        postLayout.addView(downloadCountText);
        // Thin 1×8 dp grey divider between the score and the user count.
        View dividerLine = new View(context);
        LinearLayout.LayoutParams lineParams = new LinearLayout.LayoutParams(DisplayUtils.dp2px(context, 1), DisplayUtils.dp2px(context, 8));
        lineParams.leftMargin = DisplayUtils.dp2px(context, 7);
        lineParams.rightMargin = DisplayUtils.dp2px(context, 7);
        lineParams.topMargin = DisplayUtils.dp2px(context, 0.33f);
        dividerLine.setLayoutParams(lineParams);
        dividerLine.setBackgroundColor(Color.parseColor("#999999"));
        dividerLine.setAlpha(0.7f);

        postLayout.addView(dividerLine);
        postLayout.addView(userCountText);
        postLayout.addView(downloadIcon);

        infoLayout.addView(titleText);
        int margin = DisplayUtils.dp2px(context, 4);
        LinearLayout.LayoutParams postLayoutParam = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        postLayoutParam.topMargin = margin;
        infoLayout.addView(postLayout, postLayoutParam);
        LinearLayout.LayoutParams ctaTextParams = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        ctaTextParams.topMargin = margin;
        infoLayout.addView(ctaText, ctaTextParams);
        // The previous extraView is passed in and the returned one is kept, so the next layout
        // build can reuse it.
        extraView = AdTextViews.attachToLinearLayout(getContext(), infoLayout, adModel, extraView, mediaClickListener);

        contentLayout.addView(iconView);
        contentLayout.addView(infoLayout, infoLayoutLp);
        contentLayout.addView(endLayout);

        loadImage(iconView, AdTitleHelper.getIconUrl(adModel));

        AdMaterial2 adMaterial = adModel.getMaterial();

        if (adMaterial != null) {
            // The title is set only when material exists; otherwise titleText keeps no text.
            EcommerceBadgeHelper.setTitle(getContext(), adModel, titleText, adMaterial.getTitle());
        }

        AdDetailInfo detailInfo = adModel.getDetailInfo();
        // The score row is hidden for reservation ads or when there is no detail info. In that
        // case the score and user-count texts are never set.
        if (detailInfo == null || adModel.isReservationAd()){
            postLayout.setVisibility(GONE);
        }else {
            // Despite its field name, downloadCountText shows the score here.
            downloadCountText.setText(String.valueOf(detailInfo.getScore()));
            userCountText.setText(formatUserCount(detailInfo));
        }
        ctaText.setText(getAdDescription(adModel));

        // Each layout resets the logo, refreshes its style and sets its text in the same order
        // after its content is placed.
        adLogo.reset();
        adLogo.refreshStyle();
        adLogo.setText(adModel);
    }

    public final void buildCloseButton(){
        // closeLayout is added after the content, so it is drawn above it at the top-left, 8 dp in
        // and 2.33 dp down.
        closeLayout = new RelativeLayout(getContext());
        closeButton = new ImageView(getContext());
        closeButton.setLayoutParams(new FrameLayout.LayoutParams(
                DisplayUtils.dp2px(getContext(), 16),
                DisplayUtils.dp2px(getContext(), 16)));
        closeButton.setImageDrawable(ResourceUtils.getAssetDrawable(getContext(), "vivo_module_banner_close.png"));
        closeButton.setOnClickListener(closeClickListener);
        FrameLayout.LayoutParams closeLayoutParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        closeLayoutParams.leftMargin = DisplayUtils.dp2px(getContext(), 8);
        closeLayoutParams.topMargin = DisplayUtils.dp2px(getContext(), 2.33f);
        closeLayout.addView(closeButton);
        addView(closeLayout, closeLayoutParams);
    }

    public String rawTypeOne = "1";
    public String rawTypeThree = "3";
    public String rawTypeFive = "5";

    /**
     * App layout with three rows: the title, then version and size, then developer and rating.
     */
    public final void buildRatingLayout(AdModel adModel) {
        Context context = getContext();
        contentLayout = new RelativeLayout(context);
        addView(contentLayout, getDefaultWidth(), getDefaultHeight());

        LinearLayout infoLayout = new LinearLayout(context);
        infoLayout.setOrientation(LinearLayout.VERTICAL);

        RelativeLayout.LayoutParams infoLayoutLp = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        infoLayoutLp.leftMargin = DisplayUtils.dp2px(context, 10);
        infoLayoutLp.rightMargin = DisplayUtils.dp2px(context, 11);
        infoLayoutLp.addRule(RelativeLayout.CENTER_VERTICAL);
        infoLayoutLp.addRule(RelativeLayout.RIGHT_OF, iconView.getId());
        infoLayoutLp.addRule(RelativeLayout.LEFT_OF, endLayout.getId());

        LinearLayout postLayout = new LinearLayout(context);
        postLayout.setGravity(Gravity.CENTER_VERTICAL);
        postLayout.setOrientation(LinearLayout.HORIZONTAL);
        postLayout.addView(versionText);
        View dividerLine = new View(context);
        LinearLayout.LayoutParams lineParams = new LinearLayout.LayoutParams(
                DisplayUtils.dp2px(context, 1), DisplayUtils.dp2px(context, 10)
        );
        lineParams.leftMargin = DisplayUtils.dp2px(context, 7);
        lineParams.rightMargin = DisplayUtils.dp2px(context, 7);
        dividerLine.setLayoutParams(lineParams);
        dividerLine.setBackgroundColor(Color.parseColor("#CCCCCC"));
        postLayout.addView(dividerLine);
        postLayout.addView(sizeText);

        LinearLayout ratingLayout = new LinearLayout(context);
        ratingLayout.setOrientation(LinearLayout.HORIZONTAL);
        ratingLayout.setGravity(Gravity.CENTER_VERTICAL);
        LinearLayout.LayoutParams ratingLayoutParams = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // The developer text takes the remaining width (weight 1) and ellipsizes; the divider and
        // rating view keep their own size (weight 0).
        ratingLayoutParams.weight = 1;
        ratingLayout.addView(sourceText, ratingLayoutParams);
        View dividerLineTwo = new View(context);
        // The same 4 dp value serves as the second divider's side margins and as the gap above
        // each row.
        int margin = DisplayUtils.dp2px(context, 4);
        LinearLayout.LayoutParams lineParamsTwo = new LinearLayout.LayoutParams(
                DisplayUtils.dp2px(context, 1), DisplayUtils.dp2px(context, 8));
        lineParamsTwo.leftMargin = margin;
        lineParamsTwo.rightMargin = margin;
        lineParamsTwo.weight = 0;
        dividerLineTwo.setBackgroundColor(Color.parseColor("#CCCCCC"));
        ratingLayout.addView(dividerLineTwo, lineParamsTwo);
        LinearLayout.LayoutParams ratingViewParams = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        ratingViewParams.weight = 0;

        ratingView = new AdLabelView(getContext());
        ratingView.setTextStyle(Color.parseColor("#999999"), 9);
        ratingView.setId(IdGenerator.generateId());
        ratingLayout.addView(ratingView, ratingViewParams);


        infoLayout.addView(titleText);
        LinearLayout.LayoutParams postLayoutParam = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        postLayoutParam.topMargin = margin;
        infoLayout.addView(postLayout, postLayoutParam);
        LinearLayout.LayoutParams ratingLayoutParam = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        ratingLayoutParam.topMargin = margin;
        infoLayout.addView(ratingLayout, ratingLayoutParam);
        extraView = AdTextViews.attachToLinearLayout(getContext(), infoLayout, adModel, extraView, mediaClickListener);

        contentLayout.addView(iconView);
        contentLayout.addView(infoLayout, infoLayoutLp);
        contentLayout.addView(endLayout);

        loadImage(iconView, AdTitleHelper.getIconUrl(adModel));
        AdDetailInfo info = adModel.getDetailInfo();

        if (info == null || adModel.isReservationAd()){
            postLayout.setVisibility(GONE);
        }else {
            if (!TextUtils.isEmpty(info.getVersionName())) {
                // The version is prefixed with V and cut to 8 characters; for example, version
                // 12.3.4567 gives V12.3.4567 (10 chars), which becomes V12.3.45.
                String version=  "V" + info.getVersionName();
                if (version.length() > 8) {
                    version = version.substring(0, 8);
                }
                versionText.setText(version);
            }
            // Integer division by 1024 truncates, and anything below one unit is raised to 1. For
            // example, 2560 gives 2M, and 500 gives 0, which becomes 1M.
            int length = (int) (info.getSize() / 1024);
            if (length <= 0) {
                length = 1;
            }
            sizeText.setText(length + "M");
            sourceText.setText(info.getDeveloper());
            // In this layout the title comes from the app name, and only when detail info exists
            // and the ad is not a reservation.
            EcommerceBadgeHelper.setTitle(getContext(), adModel, titleText, info.getAppName());
        }

        // The rating view is bound even when the version row is hidden.
        ratingView.bindData(adModel, labelExtra);
        adLogo.reset();
        adLogo.refreshStyle();
        adLogo.setText(adModel);
    }

    public final void buildBlurLayout(AdModel adModel) {
        Context context = getContext();
        FrameLayout contentWrap = new FrameLayout(context);
        FrameLayout.LayoutParams wrapParams = new FrameLayout.LayoutParams(
                getDefaultWidth(), getDefaultHeight());
        // A translucent dark rounded shade sits behind the strip while the image background is
        // prepared.
        contentWrap.setBackground(ShapeUtils.createFilledRoundRect(context, 16, "#20000000"));
        addView(contentWrap, wrapParams);


        // contentLayout is filled first and added to contentWrap only near the end, with a 52 dp
        // height.
        contentLayout = new RelativeLayout(context);


        LinearLayout infoLayout = new LinearLayout(context);
        infoLayout.setOrientation(LinearLayout.VERTICAL);

        // White bold text with a dark shadow keeps the title readable over the image; the cta
        // alpha goes back to 1 from the 0.5 set in initViews.
        titleText.setTextColor(Color.WHITE);
        titleText.setTypeface(Typeface.DEFAULT_BOLD);
        titleText.setShadowLayer(4, 0, 4, Color.parseColor("#66000000"));
        ctaText.setTextColor(Color.WHITE);
        ctaText.setTypeface(Typeface.DEFAULT_BOLD);
        ctaText.setShadowLayer(4, 0, 4, Color.parseColor("#66000000"));
        ctaText.setAlpha(1f);

        infoLayout.addView(titleText);
        infoLayout.addView(ctaText);

        RelativeLayout.LayoutParams infoLayoutLp = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        infoLayoutLp.leftMargin = DisplayUtils.dp2px(context, 24);
        int verticalMargin = DisplayUtils.dp2px(context, 27);
        infoLayoutLp.topMargin = verticalMargin;
        infoLayoutLp.bottomMargin = verticalMargin;
        infoLayoutLp.addRule(RelativeLayout.CENTER_VERTICAL);
        infoLayoutLp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        infoLayoutLp.addRule(RelativeLayout.LEFT_OF, endLayout.getId());

        contentLayout.addView(infoLayout, infoLayoutLp);
        RelativeLayout.LayoutParams endLayoutLp = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        endLayoutLp.addRule(RelativeLayout.CENTER_VERTICAL);
        endLayoutLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        endLayoutLp.rightMargin = DisplayUtils.dp2px(context, 15);

        // endLayout gets new centred, right-aligned params here, replacing those set in initViews.
        contentLayout.addView(endLayout, endLayoutLp);
        adLogo.reset();
        adLogo.refreshStyle();
        adLogo.setText(adModel);

        AdMaterial2 adMaterial = adModel.getMaterial();

        if (adMaterial != null) {
            EcommerceBadgeHelper.setTitle(getContext(), adModel, titleText, adMaterial.getTitle());

            List<String> list = adMaterial.getImageUrls();

            if (list != null && !list.isEmpty()) {
                String imgUrl = list.get(0);
                // Only a bitmap already in ImageCache is used; nothing is fetched here, so a cache
                // miss leaves the banner without an image.
                final Bitmap blurrySource = ImageCache.getInstance().get(imgUrl);

                if (blurrySource != null) {
                    BitmapDrawable drawable = new BitmapDrawable(blurrySource);
                    // The raw image becomes the strip background at once. The scaled copy is then
                    // blurred asynchronously, and the result replaces the whole banner's
                    // background through the posted tasks.
                    contentLayout.setBackground(drawable);
                    Bitmap originBitMap = BlurUtil.scale(blurrySource, getDefaultWidth(), getDefaultHeight());
                    BlurUtil.blur(originBitMap, 1f, 50, new BlurResultListener(this, context, originBitMap));
                }
            }
        }

        ctaText.setText(getAdDescription(adModel));

        // The strip is 52 dp tall and centred vertically inside the taller wrapper.
        FrameLayout.LayoutParams contentParams = new FrameLayout.LayoutParams(getDefaultWidth(), DisplayUtils.dp2px(context, 52));
        contentParams.gravity = Gravity.CENTER_VERTICAL;
        contentWrap.addView(contentLayout, contentParams);

        // Extra views attach to the wrapping frame here, not to the info column as in the other
        // layouts.
        extraView = AdTextViews.attachToFrameLayout(getContext(), contentWrap, adModel, extraView, mediaClickListener);
    }

    public final void bindMediaView(AdModel model){
        // Runs only when the model carries a button config; without one, the logo keeps its click
        // listener and default style.
        AdExtraInfo extraInfo = model.getButtonConfig();
        if (extraInfo != null){
            // Removes a widget from an earlier bind before a new one is added.
            if (mediaView != null){
                endLayout.removeView(mediaView);
            }
            adLogo.setStyle(model, 1);
            // With a valid config, the widget sits next to the logo in endLayout, and the logo's
            // click listener is cleared so widget clicks come only from the widget.
            if (extraInfo.isValid()) {
                mediaView = new AdClickFrame(getContext());
                adLogo.setOnAWClickListener(null);
                mediaView.setOnADWidgetClickListener(mediaClickListener);
                mediaView.setDataToView(extraInfo);
                endLayout.addView(mediaView);
            }
        }
    }

    public final void bindEndCardView(AdModel model) {
        // Runs only when the model carries a close config; otherwise the plain 16 dp close button
        // stays as built.
        AdExtraInfo extraInfo = model.getCloseConfig();
        if (extraInfo != null){
            endCardView = new AdEndCardView(getContext());
            ViewGroup.LayoutParams layoutParams = closeButton.getLayoutParams();
            closeButton.setScaleType(ImageView.ScaleType.FIT_XY);
            // The cast is guarded because CENTER_IN_PARENT and the resize apply only to
            // RelativeLayout params, which the button has once it sits in closeLayout.
            if (layoutParams instanceof RelativeLayout.LayoutParams){
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) layoutParams;
                lp.addRule(RelativeLayout.CENTER_IN_PARENT);
                // The size comes from the config, with the same 16 passed in that sizes the
                // default button.
                lp.width = extraInfo.getWidth(getContext(), 16);
                lp.height = extraInfo.getHeight(getContext(), 16);
                closeButton.setLayoutParams(lp);
            }
            // With a valid config, the end card takes over the close click and is stacked in
            // closeLayout over the button, whose own listener is cleared.
            if (extraInfo.isValid()) {
                closeButton.setOnClickListener(null);
                endCardView.setDataToView(extraInfo);
                endCardView.setOnClickListener(closeClickListener);
                closeLayout.addView(endCardView);
            }
        }
    }

    /**
     * Text-only layout: the title and description sit left, inset 24 dp with 27 dp top and bottom
     * margins, and the logo sits right.
     */
    public final void buildTextLayout(AdModel adModel) {
        Context context = getContext();
        contentLayout = new RelativeLayout(context);
        addView(contentLayout, getDefaultWidth(), getDefaultHeight());

        LinearLayout infoLayout = new LinearLayout(context);
        infoLayout.setOrientation(LinearLayout.VERTICAL);

        infoLayout.addView(titleText);
        infoLayout.addView(ctaText);
        extraView = AdTextViews.attachToLinearLayout(getContext(), infoLayout, adModel, extraView, mediaClickListener);
        RelativeLayout.LayoutParams infoLayoutLp = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        infoLayoutLp.leftMargin = DisplayUtils.dp2px(context, 24);
        int verticalMargin = DisplayUtils.dp2px(context, 27);
        infoLayoutLp.topMargin = verticalMargin;
        infoLayoutLp.bottomMargin = verticalMargin;
        infoLayoutLp.addRule(RelativeLayout.CENTER_VERTICAL);
        infoLayoutLp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        infoLayoutLp.addRule(RelativeLayout.LEFT_OF, endLayout.getId());

        contentLayout.addView(infoLayout, infoLayoutLp);
        RelativeLayout.LayoutParams endLayoutLp = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        endLayoutLp.addRule(RelativeLayout.CENTER_VERTICAL);
        endLayoutLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        endLayoutLp.rightMargin = DisplayUtils.dp2px(context, 15);

        contentLayout.addView(endLayout, endLayoutLp);
        AdMaterial2 adMaterial = adModel.getMaterial();
        if (adMaterial != null) {
            // As in the default layout, the title is set only when material exists.
            EcommerceBadgeHelper.setTitle(getContext(), adModel, titleText, adMaterial.getTitle());
        }
        ctaText.setText(getAdDescription(adModel));
        adLogo.reset();
        adLogo.refreshStyle();
        adLogo.setText(adModel);
    }


    /**
     * Shared by the close button and the end card; only one of them keeps it after
     * bindEndCardView.
     */
    public final View.OnClickListener closeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (adListener !=  null){
                adListener.onClose();
            }
        }

    };

    /**
     * Reports clicks as widget clicks, unlike the body and icon, which report ad clicks. Used by
     * the logo, the button widget and extra text views.
     */
    public final AdClickListener mediaClickListener = new AdClickListener() {
        @Override
        public void onClick(View v, AdClickInfo info) {
            if (adListener != null) {
                adListener.onWidgetClick(adModel, info);
            }
        }

    };
}
