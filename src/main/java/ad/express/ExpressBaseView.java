/*
 * Builds the shared pieces of express ad templates in code: an ad tag row with an optional close
 * button, the close button itself, a developer, version and privacy info row, an app score and
 * download row, and image loading into gif-capable views. Layout sizes live in static fields that
 * initSizes fills from the inherited scale, so initSizes must run before helpers that read them,
 * such as createAdInfoRow and createAppInfoLayout. Clicks go to inherited listeners (close,
 * widget, tag show and dismiss) and to a privacy dialog whose starting tab is held in privacyTab.
 * Loader results are posted through the view before they touch an image view.
 */
package ad.express;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.File;

import com.vivo.ad.model.AdDetailInfo;
import com.vivo.ad.model.AdModel;
import com.vivo.ad.view.AdGifImageView;
import com.vivo.ad.view.AdInfoLayout;
import com.vivo.ad.view.AdTagView;
import com.vivo.ad.view.PrivacyDialog;

import ad.action.AdActionBuilder;
import ad.cache.ImageCache;
import ad.entity.AdConfig2;
import ad.imagecallback.ImageLoadCallback;
import ad.imageloader.ImageLoader;
import ad.overlay.AdReporter;
import ad.overlay.AdValidator2;
import ad.overlay.DensityUtils;
import ad.overlay.ResourceUtils;
import ad.task.PostTask;
import ad.widget.AdClickContainer;
import ad.widget.AdClickLabel;

/**
 * Concrete templates build on these helpers, which read the inherited fields context, scale, model
 * and config.
 */
public abstract class ExpressBaseView extends ExpressTemplateView {

    public ExpressBaseView(Context context) {
        super(context);
    }

    public ExpressBaseView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
    /**
     * These pixel sizes are static, so every instance shares them and each initSizes call
     * overwrites them with the latest scale; until the first call they are all 0.
     */
    public static int sizeDp3;
    public static int sizeDp4;
    public static int sizeDp5;
    public static int sizeDp6;
    public static int sizeDp8;
    public static int sizeDp8Point67;
    public static int sizeDp10;
    public static int sizeDp12;
    public static int sizeDp13;
    public static int sizeDp37;
    public static int sizeDp44;
    public static int sizeDp50;
    public static int sizeDp53;
    public static int sizeDp60;
    public static int sizeDp66;
    public static int sizeDp71;
    public static int sizeDp98;
    public static int sizeDp100;
    public static int sizeDp144;
    public static int sizeDp212;
    public static int sizeDp783;

    /**
     * A new dialog is built on every showPrivacyDialog call; privacyTab picks the tab it opens on,
     * 0, 1 or 2 as set by the three info-row labels.
     */
    public PrivacyDialog privacyDialog;
    public int privacyTab;


    @Override
    public void initSizes(AdModel adModel, AdConfig2 adConfig) {
        sizeDp3 = DensityUtils.dp2px(context, 3.0f * scale);
        sizeDp4 = DensityUtils.dp2px(context, 4.0f * scale);
        sizeDp5 = DensityUtils.dp2px(context, 5.0f * scale);
        sizeDp6 = DensityUtils.dp2px(context, 6.0f * scale);
        sizeDp8 = DensityUtils.dp2px(context, 8.0f * scale);
        sizeDp8Point67 = DensityUtils.dp2px(context, 8.67f * scale);
        sizeDp10 = DensityUtils.dp2px(context, 10.0f * scale);
        sizeDp12 = DensityUtils.dp2px(context, 12.0f * scale);
        sizeDp13 = DensityUtils.dp2px(context, 13.0f * scale);
        DensityUtils.dp2px(context, 16.0f * scale);
        sizeDp37 = DensityUtils.dp2px(context, 37.0f * scale);
        sizeDp44 = DensityUtils.dp2px(context, 44.0f * scale);
        sizeDp50 = DensityUtils.dp2px(context, 50.0f * scale);
        sizeDp53 = DensityUtils.dp2px(context, 53.0f * scale);
        sizeDp60 = DensityUtils.dp2px(context, 60.0f * scale);
        sizeDp66 = DensityUtils.dp2px(context, 66.0f * scale);
        sizeDp71 = DensityUtils.dp2px(context, 71.0f * scale);
        sizeDp98 = DensityUtils.dp2px(context, 98.0f * scale);
        sizeDp100 = DensityUtils.dp2px(context, 100.0f * scale);
        sizeDp144 = DensityUtils.dp2px(context, 144.0f * scale);
        sizeDp212 = DensityUtils.dp2px(context, 212.0f * scale);
        sizeDp783 = DensityUtils.dp2px(context, 783.0f * scale);
    }

    /**
     * Passes a null radius, which makes createTagRow fall back to the default tag with 4dp rounded
     * corners.
     */
    public LinearLayout createDefaultTagRow(AdModel adModel, AdConfig2 adConfig,
                                            boolean needCloseBtn) {
        return createTagRow(adModel, adConfig, needCloseBtn, null);
    }

    /**
     * Lays out the tag and, when needCloseBtn is true, a close button to its right in one
     * horizontal, vertically centred row. A null or empty radius selects the default tag; any
     * other array goes to GradientDrawable.setCornerRadii, which expects eight values, an x and y
     * radius per corner.
     */
    public LinearLayout createTagRow(final AdModel adModel, final AdConfig2 adConfig,
                                     boolean needCloseBtn, float[] radius) {
        LinearLayout tagRowLayout = new LinearLayout(getContext());
        tagRowLayout.setOrientation(LinearLayout.HORIZONTAL);
        tagRowLayout.setGravity(Gravity.CENTER_VERTICAL);
        // The row height is a fixed 15dp and is not multiplied by scale, unlike the close button
        // margins below.
        LinearLayout.LayoutParams tagRowLp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                DensityUtils.dp2px(context, 15.0f));
        tagRowLp.gravity = Gravity.CENTER;
        LinearLayout tagLayout;
        if (radius == null || radius.length == 0) {
            tagLayout = createDefaultTagView(adModel, adConfig);
        } else {
            tagLayout = createTagView(adModel, adConfig, radius);
        }
        tagRowLayout.addView(tagLayout, tagRowLp);

        if (needCloseBtn) {
            int tagCloseLeftMargin = DensityUtils.dp2px(getContext(), 7.0f * scale);
            int tagCloseRightMargin = DensityUtils.dp2px(getContext(), 13.67f * scale);
            // Passes true so the close button gets the same rounded translucent background as the
            // tag.
            RelativeLayout closeContainer = createCloseContainer(true);
            LinearLayout.LayoutParams lpTagClose =
                    new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.WRAP_CONTENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT);
            // Left margin 7dp and right margin 13.67dp, both multiplied by scale.
            lpTagClose.setMargins(tagCloseLeftMargin, 0, tagCloseRightMargin, 0);
            tagRowLayout.addView(closeContainer, lpTagClose);
        }
        return tagRowLayout;
    }


    /**
     * Eight equal values give all four corners the same 4dp x and y radius.
     */
    @Override
    public LinearLayout createDefaultTagView(AdModel adModel, AdConfig2 adConfig) {
        float cornerRadius = DensityUtils.dp2px(getContext(), 4.0f);
        float[] radius = {cornerRadius, cornerRadius, cornerRadius, cornerRadius,
                cornerRadius, cornerRadius, cornerRadius, cornerRadius};
        return createTagView(adModel, adConfig, radius);
    }

    /**
     * The tag text is size 10 in white on a translucent dark rounded background, with horizontal
     * padding of 4dp times scale.
     */
    public LinearLayout createTagView(final AdModel adModel,
                                      final AdConfig2 adConfig, float[] radius) {
        // tagView的背景框
        GradientDrawable tagBg = new GradientDrawable();
        tagBg.setColor(Color.parseColor("#78000000"));
        tagBg.setCornerRadii(radius);

        AdTagView tagView = new AdTagView(getContext());
        tagView.setTextStyle(10, Color.WHITE);

        int paddingH = DensityUtils.dp2px(getContext(), 4.0f * scale);
        tagView.setPadding(paddingH, 0, paddingH, 0);
        tagView.setTagBackground(tagBg);

        // With a model, the content is the logo bitmap ImageCache holds for the logo URL at this
        // moment plus the tag and mark text; a non-empty extra tag list switches to the expandable
        // form.
        if (adModel != null) {
            if (adModel.getExtraTags() != null && !adModel.getExtraTags().isEmpty()) {
                Bitmap bitmap = ImageCache.getInstance().getBitmap(adModel.getAdLogoUrl());
                String leftText = adModel.getTagText();
                String rightText = adModel.getAdMarkText();
                tagView.setExpandableTagContent(bitmap, leftText, rightText, true);
            } else {
                Bitmap bitmap = ImageCache.getInstance().getBitmap(adModel.getAdLogoUrl());
                String leftText = adModel.getTagText();
                String rightText = adModel.getAdMarkText();
                tagView.setTagContent(bitmap, leftText, rightText);
            }
            // Tapping the tag opens the action builder for this model, with an empty source tag
            // when config is null, and wires in the inherited tag show and dismiss listeners.
            tagView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    AdActionBuilder.Builder builder = new AdActionBuilder.Builder(
                            getContext()).setAdModel(adModel);
                    builder.setSourceTag(adConfig == null ? "" : adConfig.getSourceTag())
                            .setDismissListener(tagDismissListener).setShowListener(tagShowListener).show();
                }
            });
        } else {
            // Without a model the tag shows only a placeholder label and gets no click listener.
            tagView.setTagContent(null, "", "广告");
        }
        return tagView;
    }

    /**
     * hasBackground picks one of two looks: true gives 2dp padding, a rounded translucent
     * background, the "new" close asset and an 11.3dp icon; false gives 6dp padding, no
     * background, the other asset and an 8dp icon.
     */
    public RelativeLayout createCloseContainer(boolean hasBackground) {
        int padding = DensityUtils.dp2px(getContext(), hasBackground ? 2.0f : 6.0f);

        RelativeLayout resultLayout = new RelativeLayout(getContext());

        if (hasBackground) {
            float cornerRadius = DensityUtils.dp2px(getContext(), 4.0f);
            float[] radius = {cornerRadius, cornerRadius, cornerRadius, cornerRadius,
                    cornerRadius, cornerRadius, cornerRadius, cornerRadius};
            GradientDrawable closeBg = new GradientDrawable();
            closeBg.setColor(Color.parseColor("#78000000"));
            closeBg.setCornerRadii(radius);
            resultLayout.setBackgroundDrawable(closeBg);
        }

        resultLayout.setPadding(padding, padding, padding, padding);
        resultLayout.setContentDescription("closeContainer");

        ImageView closeImageView = new ImageView(getContext());
        Drawable closeDrawable = ResourceUtils.getAssetDrawable(getContext(),
                hasBackground ? "vivo_module_express_close_new.png" : "vivo_module_express_close.png");
        closeImageView.setImageDrawable(closeDrawable);

        float[] closeSize = hasBackground ? new float[]{11.3f, 11.3f} : new float[]{8.0f, 8.0f};
        // Only the first entry is read, so the icon is always square.
        int closeSizeDp8 = DensityUtils.dip2px(getContext(), closeSize[0]);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(closeSizeDp8, closeSizeDp8);
        resultLayout.addView(closeImageView, layoutParams);

        // The whole container, padding included, takes the tap and forwards it to the inherited
        // closeClickListener.
        resultLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                closeClickListener.onClick(v);
            }
        });
        return resultLayout;
    }


    /**
     * Picks a display name by precedence: the app name from detail info when
     * AdValidator2.isShowable accepts the model, else the source info name, else the alternate
     * source info name, else an empty string. A null model also yields an empty string.
     */
    public String getSourceText(AdModel adModel) {
        if (adModel != null) {
            if (AdValidator2.isShowable(adModel)) {
                return adModel.getDetailInfo().getAppName();
            } else if (adModel.getSourceInfo() != null) {
                return adModel.getSourceInfo().getName();
            } else if (adModel.getAltSourceInfo() != null) {
                return adModel.getAltSourceInfo().getName();
            }
        }
        return "";
    }

    /**
     * Returns null when the model or its detail info is missing. isLabel chooses AdClickLabel or
     * AdClickContainer as the row. Items go left to right: developer and version, each only when
     * non-empty and each followed by a divider, then three underlined 9dp labels separated by
     * dividers, all in textColor.
     */
    public LinearLayout createAdInfoRow(final AdModel adModel, final boolean isLabel,
                                        final String posId, int permissionNameMaxWidth,
                                        int privacyNameMaxWidth, final int textColor, boolean hasShadow) {
        if (adModel == null || adModel.getDetailInfo() == null) {
            return null;
        }

        AdInfoLayout adInfo;
        if (isLabel) {
            adInfo = new AdClickLabel(context);
        } else {
            adInfo = new AdClickContainer(context);
        }
        adInfo.setOrientation(LinearLayout.HORIZONTAL);

        AdDetailInfo info = adModel.getDetailInfo();
        // One params object serves every divider: 0.5dp wide, 10dp tall, with sizeDp4 on both
        // sides, so the margins stay 0 unless initSizes has run.
        LinearLayout.LayoutParams divider =
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
        divider.height = DensityUtils.dp2px(context, 10.0f);
        divider.width = DensityUtils.dp2px(context, 0.5f);
        divider.leftMargin = divider.rightMargin = sizeDp4;
        if (!TextUtils.isEmpty(info.getDeveloper())) {
            TextView developerName = new TextView(context);
            developerName.setIncludeFontPadding(false);
            developerName.setSingleLine();
            developerName.setEllipsize(TextUtils.TruncateAt.END);
            developerName.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 9);
            developerName.setTextColor(textColor);
            // The developer name is capped at permissionNameMaxWidth and ellipsized at the end
            // when longer.
            developerName.setMaxWidth(permissionNameMaxWidth);
            developerName.setText(info.getDeveloper());
            adInfo.addView(developerName);
            if (hasShadow) {
                developerName.setShadowLayer(4.0f, 0.0f, 4.0f, 0x4d000000);
            }
            View divider2 = new View(context);
            divider2.setBackgroundColor(textColor);
            adInfo.addView(divider2, divider);
        }


        if (!TextUtils.isEmpty(info.getVersionName())) {
            TextView versionName = new TextView(context);
            versionName.setIncludeFontPadding(false);
            versionName.setSingleLine();
            versionName.setEllipsize(TextUtils.TruncateAt.END);
            versionName.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 9);
            versionName.setTextColor(textColor);
            // The version is capped at privacyNameMaxWidth and gets a "V" prefix, e.g. "2.1" shows
            // as "V2.1".
            versionName.setMaxWidth(privacyNameMaxWidth);
            versionName.setText("V" + info.getVersionName());
            adInfo.addView(versionName);
            if (hasShadow) {
                versionName.setShadowLayer(4.0f, 0.0f, 4.0f, 0x4d000000);
            }
            View divider2 = new View(context);
            divider2.setBackgroundColor(textColor);
            adInfo.addView(divider2, divider);
        }

        // Unlike the optional items above, the three labels are always added.
        TextView privacy = new TextView(context);
        privacy.setIncludeFontPadding(false);
        privacy.setSingleLine();
        privacy.setEllipsize(TextUtils.TruncateAt.END);
        privacy.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 9);
        privacy.setTextColor(textColor);
        privacy.setText("隐私");
        privacy.setPaintFlags(privacy.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        // Each label reports the click with posId, then sets privacyTab before calling
        // showPrivacyDialog, which reads it; this label opens tab 0.
        privacy.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                privacyTab = 0;
                AdReporter.reportInfoClick(adModel, posId);
                showPrivacyDialog();
            }
        });
        adInfo.addView(privacy);
        View dividerView = new View(context);
        dividerView.setBackgroundColor(textColor);
        adInfo.addView(dividerView, divider);

        TextView privacy2 = new TextView(context);
        privacy2.setIncludeFontPadding(false);
        privacy2.setSingleLine();
        privacy2.setEllipsize(TextUtils.TruncateAt.END);
        privacy2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 9);
        privacy2.setTextColor(textColor);
        privacy2.setText("权限");
        privacy2.setPaintFlags(privacy2.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        privacy2.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the dialog on tab 1.
                privacyTab = 1;
                AdReporter.reportInfoClick(adModel, posId);
                showPrivacyDialog();
            }
        });
        adInfo.addView(privacy2);
        View divider0 = new View(context);
        divider0.setBackgroundColor(textColor);
        adInfo.addView(divider0, divider);


        TextView privacy3 = new TextView(context);
        privacy3.setIncludeFontPadding(false);
        privacy3.setSingleLine();
        privacy3.setEllipsize(TextUtils.TruncateAt.END);
        privacy3.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 9);
        privacy3.setTextColor(textColor);
        privacy3.setText("介绍");
        privacy3.setPaintFlags(privacy3.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        privacy3.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the dialog on tab 2; no divider follows this last label.
                privacyTab = 2;
                AdReporter.reportInfoClick(adModel, posId);
                showPrivacyDialog();
            }
        });
        adInfo.addView(privacy3);
        // The inherited widget listener receives clicks that the info layout itself handles.
        adInfo.setOnADWidgetClickListener(widgetClickListener);
        // The three labels get their shadow here; the developer and version texts got theirs when
        // they were created.
        if (hasShadow) {
            privacy3.setShadowLayer(4.0f, 0.0f, 4.0f, 0x4d000000);
            privacy2.setShadowLayer(4.0f, 0.0f, 4.0f, 0x4d000000);
            privacy.setShadowLayer(4.0f, 0.0f, 4.0f, 0x4d000000);
        }
        return adInfo;
    }

    /**
     * Reads the inherited model and config rather than the info row's arguments, and does nothing
     * when there is no model. Each call builds a new dialog and opens it on the tab last stored in
     * privacyTab.
     */
    public final void showPrivacyDialog() {
        if (model == null) {
            return;
        }
        privacyDialog = new PrivacyDialog(getContext(),
                model, config == null ? "" : config.getSourceTag());
        if (!privacyDialog.isShowing()) {
            privacyDialog.showTab(privacyTab);
        }
    }

    /**
     * Starts an asynchronous load; the callback keeps this view and the target image view so the
     * result can be applied later through post.
     */
    public void loadImage(AdGifImageView imageView, String url) {
        ImageLoader.getInstance().load(url,
                new ImageViewCallback(this, imageView));
    }

    /**
     * Never touches the image view directly from the loader: each result is wrapped in a task
     * posted to the base view, so the update runs on that view's UI thread.
     */
    protected class ImageViewCallback extends ImageLoadCallback {

        private final ExpressBaseView baseView;
        private final AdGifImageView imageView;

        public ImageViewCallback(ExpressBaseView baseView, AdGifImageView imageView) {
            this.baseView = baseView;
            this.imageView = imageView;
        }

        @Override
        public void onImageLoaded(final String url, final Bitmap bitmap) {
            baseView.post(new BitmapApplyTask(this, bitmap));
        }

        @Override
        public void onGifLoaded(String url, byte[] bytes, File gifFile) {
            baseView.post(new GifApplyTask(this, bytes, gifFile));
        }

        /**
         * Applies a static bitmap when run, and skips it when the callback holds no image view.
         */
        protected class BitmapApplyTask extends PostTask {
            private final Bitmap bitmap;
            private final ImageViewCallback callback;

            public BitmapApplyTask(ImageViewCallback callback, Bitmap bitmap) {
                this.callback = callback;
                this.bitmap = bitmap;
            }

            @Override
            public void doRun() {
                if (callback.imageView != null) {
                    callback.imageView.setImageBitmap(bitmap);
                }
            }
        }

        /**
         * Applies gif data when run: it first sets a white round overlay colour, then hands both
         * the bytes and the file to setGif.
         */
        protected class GifApplyTask extends PostTask {
            private final byte[] gifBytes;
            private final File gifFile;
            private final ImageViewCallback callback;

            public GifApplyTask(ImageViewCallback callback, byte[] gifBytes,
                                File gifFile) {
                this.callback = callback;
                this.gifBytes = gifBytes;
                this.gifFile = gifFile;
            }

            @Override
            public void doRun() {
                if (callback.imageView != null) {
                    callback.imageView.setGifRoundWithOverlayColor(Color.parseColor("#FFFFFF"));
                    callback.imageView.setGif(gifBytes, gifFile);
                }
            }
        }

    }

    /**
     * Returns null for null info. When the inherited model asks for the app score, it adds a star
     * icon, the score, a divider, the download count with an icon and a second divider; the size
     * text is always added last. Text is 10dp times scale, gray except for the orange score.
     */
    @Override
    public LinearLayout createAppInfoLayout(AdDetailInfo info) {
        if (info == null) {
            return null;
        }

        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setGravity(Gravity.CENTER_VERTICAL);

        if (model.isShowAppScore()) {
            Bitmap bitmap = ResourceUtils.getAssetBitmap(context,
                    "vivo_module_biz_ui_rating_press.png");
            ImageView imageView = new ImageView(context);
            int sizeDp9 = DensityUtils.dip2px(context, 9.0f * scale);
            LinearLayout.LayoutParams tagViewLp = new LinearLayout.LayoutParams(sizeDp9, sizeDp9);
            imageView.setImageBitmap(bitmap);
            layout.addView(imageView, tagViewLp);

            TextView textView = new TextView(getContext());
            textView.setTextColor(Color.parseColor("#FDAB19"));
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10.0f * scale);
            // Rounds the score to one decimal: 4.26 gives round(42.6) = 43, then 4.3.
            String appScore = String.valueOf(
                    Math.round(info.getScore() * 10.0f) / 10.0f);
            textView.setText(appScore);
            LinearLayout.LayoutParams lpTag =
                    new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT);
            lpTag.setMargins(DensityUtils.dp2px(getContext(), 1.0f * scale), 0, 0, 0);
            layout.addView(textView, lpTag);

            View appInfoDivider = new View(getContext());
            appInfoDivider.setBackgroundColor(Color.parseColor("#ECECEC"));
            LinearLayout.LayoutParams lpAppInfoDivider =
                    new LinearLayout.LayoutParams(DensityUtils.dp2px(getContext(), 1.0f),
                            sizeDp6);
            lpAppInfoDivider.setMargins(sizeDp6, 0, sizeDp6, 0);
            layout.addView(appInfoDivider, lpAppInfoDivider);

            TextView appInfoTv2 = new TextView(getContext());
            appInfoTv2.setTextColor(Color.parseColor("#888888"));
            appInfoTv2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10.0f * scale);
            appInfoTv2.setText(getDownloadCountText(info));
            appInfoTv2.setLines(1);
            Drawable appInfoDrawable =
                    ResourceUtils.getAssetDrawable(context,
                            "vivo_module_biz_ui_download_gray.png");
            // setCompoundDrawables draws with the bounds already set on the drawable, so the
            // bounds are set first; a missing asset leaves the text without an icon.
            if (appInfoDrawable != null) {
                int appInfoTv2Drawable =
                        DensityUtils.dp2px(getContext(),
                                appInfoDrawable.getMinimumWidth());
                int appInfoTv2DrawableHeight =
                        DensityUtils.dp2px(getContext(),
                                appInfoDrawable.getIntrinsicHeight());
                appInfoDrawable.setBounds(0, 0, appInfoTv2Drawable, appInfoTv2DrawableHeight);
                appInfoTv2.setCompoundDrawables(appInfoDrawable, null, null, null);
                appInfoTv2.setCompoundDrawablePadding(sizeDp4);
            }
            layout.addView(appInfoTv2);
            View appInfoDivider2 = new View(getContext());
            appInfoDivider2.setBackgroundColor(Color.parseColor("#ECECEC"));
            LinearLayout.LayoutParams lpAppInfoDivider2 =
                    new LinearLayout.LayoutParams(DensityUtils.dp2px(getContext(), 1.0f),
                            sizeDp6);
            lpAppInfoDivider2.setMargins(sizeDp6, 0, sizeDp6, 0);
            layout.addView(appInfoDivider2, lpAppInfoDivider2);
        }

        TextView textViewVersion = new TextView(context);
        textViewVersion.setTextColor(Color.parseColor("#888888"));
        textViewVersion.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10.0f * scale);
        // Integer division truncates before the "M" suffix is added, e.g. a size of 5500 shows as
        // "5M".
        textViewVersion.setText(info.getSize() / 1024L + "M");
        textViewVersion.setLines(1);
        layout.addView(textViewVersion);
        return layout;

    }
}
