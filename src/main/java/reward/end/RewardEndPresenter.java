/*
 * Drives the closing screen of a reward ad by switching between an end card painted with a cover
 * image and an embedded web card, and by filling in rating, download, dislike and close widgets.
 * initViews looks up nodes by id in a layout tree and keeps the ones with the expected type.
 * bindData stores the ad and starts loading the cover, and a successful blur stores its result in
 * blurredBitmap. showEndCard later prefers that bitmap over the cached cover or a bundled image.
 * Any view field may stay null, so each view call is guarded. showEndCard and blurBackground read
 * adData without a check, so bindData must run before them.
 */
package reward.end;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;

import com.vivo.ad.model.AdDetailInfo;
import com.vivo.ad.model.AdModel;
import com.vivo.ad.model.VideoInfo;
import com.vivo.mobilead.model.BackUrlInfo;

import cache.ImageCache;
import callback.ImageLoadCallback;
import common.StringUtils;
import image.ImageNode2;
import layout.LayoutNode;
import loader.ImageLoader;
import ad.reward.DynamicRewardAdView;
import text.TextNode;
import ad.overlay.BlurUtil;
import ad.overlay.DeviceUtils;
import ad.overlay.Log2;
import ad.overlay.ResourceUtils;
import widget.AdButtonView;
import widget.RatingView;
import widget.WebCardView;

public class RewardEndPresenter {

    public AdModel adData;
    public String source;
    public BackUrlInfo backUrlInfo;
    public Context context;

    public int playTime;
    public int totalTime;

    /**
     * Set only by the blur callback. showEndCard uses it when present and not recycled, ahead of
     * the cached cover.
     */
    public Bitmap blurredBitmap;

    //END CARD
    public LayoutNode endLayout;
    public LayoutNode endCard;
    public WebCardView webView;
    public TextNode dislikeTagText;
    public ImageNode2 dislikeTagImage;
    public TextNode closeButton;

    public RewardEndPresenter(Context context) {
        this.context = context;
    }

    /**
     * Sets both end nodes to state 1 and the web card to 2, the reverse of showWebPage for the
     * card and the web view. It then picks a background in this order: blurred bitmap, cover from
     * ImageCache, bundled preview image. adData must already be bound.
     */
    public void showEndCard() {
        if(endLayout != null) {
            endLayout.setVisibility(1);
        }

        if (endCard != null) {
            endCard.setVisibility(1);
        }

        if(webView != null) {
            webView.setVisibility(2);
        }

        VideoInfo videoInfo = adData.getVideoInfo();
        // A missing video info yields an empty URL, which skips the cache lookup and goes straight
        // to the bundled image.
        String imageUrl = (videoInfo == null ? "" : videoInfo.getCoverUrl());
        Bitmap bitmap = null;
        if (null != blurredBitmap && !blurredBitmap.isRecycled()) {
            bitmap = blurredBitmap;
        } else {
            if (!TextUtils.isEmpty(imageUrl)) {
                bitmap = ImageCache.getInstance().getBitmap(imageUrl);
            }
            if(bitmap == null) {
                bitmap = ResourceUtils.getBitmap(context,"vivo_module_reward_preview.jpg");
            }
        }

        if (bitmap != null) {
            Paint paint = null;
            // A repeating shader paint is used only when the bitmap's shape matches the screen: a
            // 720x1280 bitmap in portrait gives a paint. A 1280x720 bitmap in portrait leaves
            // paint null, so it is set as a plain background bitmap. Square bitmaps match in both
            // orientations.
            if (DeviceUtils.isPortrait(context)) {
                if(bitmap.getHeight() >= bitmap.getWidth()){
                    paint = new Paint();
                    paint.setShader(new BitmapShader(bitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT));
                }
            } else {
                if(bitmap.getHeight() <= bitmap.getWidth()){
                    paint = new Paint();
                    paint.setShader(new BitmapShader(bitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT));
                }
            }

            if(endCard != null) {
                if(paint != null) {
                    endCard.setBackgroundPaint(paint);
                } else {
                    endCard.setBackgroundBitmap(bitmap);
                }
            }
        }
    }

    /**
     * Hides the end card (state 2) but keeps the outer end layout at 1. It then shows the web
     * card, resets its status to 0 and refreshes it.
     */
    public void showWebPage() {
        if(endLayout != null) {
            endLayout.setVisibility(1);
        }

        if (endCard != null) {
            endCard.setVisibility(2);
        }

        if(webView != null) {
            webView.setVisibility(1);
            webView.setStatus(0);
            webView.refresh();
        }
    }

    public void releaseWeb() {
        if(webView != null) {
            webView.release();
        }
    }

    public void setWebProgress(int progress) {
        if(webView != null) {
            webView.setProgress(progress);
        }
    }

    /**
     * Contexts that are not an Activity count as not finishing, so blur results are always kept
     * for them.
     */
    public final boolean isActivityFinishing(Context context) {
        if (context instanceof Activity) {
            return ((Activity)context).isFinishing();
        } else {
            return false;
        }
    }

    /**
     * Blurs the cover only when all of these hold: the bitmap is usable, the ad has detail info,
     * its blur switch is nonzero, and the bitmap's shape matches the screen orientation. The
     * result arrives through the callback rather than as a return value.
     */
    public final void blurBackground(Bitmap bitmap) {
        if (bitmap == null || bitmap.isRecycled()) {
            return;
        }

        AdDetailInfo detailInfo = adData.getDetailInfo();
        if (detailInfo == null) {
            return;
        }

        if (detailInfo.getBlurSwitch() == 0) {
            return;
        }

        // Portrait accepts tall or square bitmaps, and landscape accepts wide or square ones. A
        // 1920x1080 bitmap in landscape passes, but in portrait it returns without blurring.
        boolean isByLandscape;
        if (DeviceUtils.isPortrait(context)) {
            isByLandscape = bitmap.getWidth() <= bitmap.getHeight();
        } else {
            isByLandscape = bitmap.getWidth() >= bitmap.getHeight();
        }

        if(!isByLandscape) {
            return;
        }

        BlurUtil.fastBlur(bitmap, 1.0f, 20, new BlurUtil.BlurCallback() {
            @Override
            public void onFailed() {
                Log2.d("RewardEndManager", "fastBlur error");
            }

            @Override
            public void onBlurred(Bitmap blurBitmap) {
                // A blurred result is dropped if the hosting activity is finishing or the bitmap
                // is null or recycled. In those cases blurredBitmap keeps its previous value.
                if (!isActivityFinishing(context)) {
                    if (null == blurBitmap || blurBitmap.isRecycled()) {
                        return;
                    }
                    blurredBitmap = blurBitmap;
                }
            }
        });
    }

    /**
     * Fetches the cover either asynchronously through ImageLoader or synchronously from
     * ImageCache, depending on the model, then hands it to blurBackground. A null cover from the
     * cache is ignored there.
     */
    public final void loadCoverImage(final AdModel adModel) {
        final int adType = adModel.getAdType();
        final VideoInfo videoInfo = adModel.getVideoInfo();
        if(videoInfo == null) {
            return;
        }
        String coverUrl = videoInfo.getCoverUrl();
        // 仅对这几种广告类型做模糊背景
        if (adType == 2 || adType == 8 || adType == 12) {
            if(adModel.useImageLoader()) {
                ImageLoader.getInstance().load(coverUrl, new ImageLoadCallback() {
                    @Override
                    public void onLoaded(String imagePath, Bitmap bitmap) {
                        blurBackground(bitmap);
                    }
                });
            } else {
                Bitmap coverBitmap = ImageCache.getInstance().getBitmap(coverUrl);
                blurBackground(coverBitmap);
            }
        }
    }

    /**
     * Must run before the show and load methods, because they read these fields. playTime and
     * totalTime are only passed on to the web card in loadWeb. The call at the end may start cover
     * loading and blurring.
     */
    public void bindData(AdModel adData, String source, BackUrlInfo backUrlInfo, int playTime, int totalTime) {
        this.adData = adData;
        this.adData = adData;
        this.backUrlInfo = backUrlInfo;
        this.source = source;

        adData.isHtml();
        this.playTime = playTime;
        this.totalTime = totalTime;
        
        loadCoverIfNoTag();
    }

    /**
     * Resolves each widget by node id and keeps it only when the node has the expected type. A
     * missing or differently typed node leaves the field null, and later calls then do nothing for
     * it. The end layout and card start at state 0 until showEndCard or showWebPage runs.
     */
    public void initViews(DynamicRewardAdView adView, LayoutNode layoutNode) {
        if(layoutNode == null) {
            return;
        }
        // Kept in a final local so the anonymous touch listener below can reach it.
        final DynamicRewardAdView adView2 = adView;
        LayoutNode endLayoutNode = layoutNode.findNode("endLay");
        LayoutNode endCardNode = layoutNode.findNode("endCard");
        endLayout = endLayoutNode;
        endCard = endCardNode;
        if(endLayout != null) {
            endLayout.setVisibility(0);
        }
        if (endCard != null) {
            endCard.setVisibility(0);
        }

        LayoutNode webNode = layoutNode.findNode("web");
        if(webNode instanceof WebCardView) {
            webView = (WebCardView)webNode;
        }

        LayoutNode dislikeLayout = layoutNode.findNode("dislikeLay2");
        if(dislikeLayout != null) {
            LayoutNode tagTextNode = dislikeLayout.findNode("tagText");
            if(tagTextNode instanceof TextNode) {
                dislikeTagText = (TextNode)tagTextNode;
            }
            LayoutNode tagImageNode = dislikeLayout.findNode("tagImage");
            if(tagImageNode instanceof ImageNode2) {
                dislikeTagImage = (ImageNode2)tagImageNode;
            }
            LayoutNode indicaotrNode = dislikeLayout.findNode("indicator");
            if(indicaotrNode != null) {
                indicaotrNode.setVisibility(2);
            }
        }

        LayoutNode closeNode = layoutNode.findNode("close2");
        if(closeNode instanceof TextNode) {
            final TextNode closeNode2 = (TextNode)closeNode;
            closeButton = closeNode2;
            View closeView = closeNode2.getView();
            if(closeView != null) {
                // Consuming ACTION_DOWN when the node is clickable lets the view receive the
                // matching ACTION_UP, where the close action fires. A non-clickable node returns
                // false, so its touches pass through.
                closeView.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        boolean canTouch = closeNode2.isClickable() || closeNode2.isLongClickable();
                        if (event.getAction() == MotionEvent.ACTION_DOWN) {
                            if (canTouch) {
                                return true;
                            }
                        } else if (event.getAction() == MotionEvent.ACTION_UP && canTouch) {
                            if(adView2 != null) {
                                adView2.onClickClose();
                            }
                            return true;
                        }
                        return false;
                    }
                });
            }
            // Fills a default close label only when the layout gave no text, so text from the
            // layout wins.
            if(StringUtils.isEmpty(closeNode2.getText())) {
                closeNode2.setText("关闭");
            }
        }

        LayoutNode adButtonNode = layoutNode.findNode("ad_btn2");
        if(adButtonNode instanceof AdButtonView) {
            adButton = (AdButtonView)adButtonNode;
        }

        LayoutNode ratingNode = layoutNode.findNode("rating2");
        if(ratingNode instanceof RatingView) {
            ratingView = (RatingView)ratingNode;
        }

        LayoutNode ratingNumNode = layoutNode.findNode("ratingNum2");
        if(ratingNumNode instanceof TextNode) {
            ratingNumText = (TextNode)ratingNumNode;
        }

        LayoutNode downloadNumNode = layoutNode.findNode("downloadNum2");
        if(downloadNumNode instanceof TextNode) {
            downloadNumText = (TextNode)downloadNumNode;
        }

        LayoutNode downloadIconNode = layoutNode.findNode("downloadIcon2");
        if(downloadIconNode instanceof ImageNode2) {
            downloadIcon = (ImageNode2)downloadIconNode;
        }

        ratingDivider = layoutNode.findNode("ratingDivider2");
    }

    public TextNode ratingNumText;
    public LayoutNode ratingDivider;
    public TextNode downloadNumText;
    public ImageNode2 downloadIcon;
    public RatingView ratingView;

    /**
     * Clamps the score into the range 4 to 5 before display: 3.2 becomes 4, 5.6 becomes 5, and 4.5
     * stays. Text and the icon are filled only where the layout left them empty. Without detail
     * info, all rating and download widgets are set to state 2 instead.
     */
    public void updateRatingInfo(Context context) {
        if(adData == null) {
            return;
        }
        AdDetailInfo advertDetailInfo = adData.getDetailInfo();
        if(advertDetailInfo != null){
            float score = advertDetailInfo.getScore();
            if(score < 4){
                score = 4;
            }
            if (score > 5) {
                score = 5;
            }
            if(ratingView != null) {
                ratingView.setRating(score);
            }
            if(ratingNumText != null && StringUtils.isEmpty(ratingNumText.getText())) {
                ratingNumText.setText(String.valueOf(score));
            }
            if(downloadNumText != null && StringUtils.isEmpty(downloadNumText.getText())) {
                String downloadText = advertDetailInfo.getDownloadCount();
                if(!StringUtils.isEmpty(downloadText)) {
                    // An empty download count leaves the text node untouched rather than showing
                    // the suffix alone.
                    downloadNumText.setText(downloadText + "人");
                }
            }
            if(downloadIcon != null && StringUtils.isEmpty(downloadIcon.getImageUrl())) {
                Drawable drawable = ResourceUtils.getDrawable(context, "vivo_module_biz_ui_download_gray.png");
                downloadIcon.setImageDrawable(drawable, true);
            }
        } else {
            if(ratingView != null) {
                ratingView.setVisibility(2);
            }
            if(ratingNumText != null) {
                ratingNumText.setVisibility(2);
            }
            if(ratingDivider != null) {
                ratingDivider.setVisibility(2);
            }
            if(downloadNumText != null) {
                downloadNumText.setVisibility(2);
            }
            if(downloadIcon != null) {
                downloadIcon.setVisibility(2);
            }
        }
    }

    public AdButtonView adButton;
    /**
     * Does nothing until initViews has found an AdButtonView under the expected id.
     */
    public void bindAdButton() {
        if(adButton != null) {
            adButton.bindAd(adData);
        }
    }

    public void setWebNavigable(boolean canNavigable) {
        if(webView != null) {
            webView.setNavigable(canNavigable);
        }
    }

    /**
     * Passes the values stored by bindData, so calling this before bindData sends null ad data and
     * zero times.
     */
    public void loadWeb() {
        if(webView != null) {
            webView.loadAd(adData, source, backUrlInfo, playTime, totalTime);
        }
    }

    public void pauseWeb() {
        if(webView != null) {
            webView.pause();
        }
    }

    public void resumeWeb() {
        if(webView != null) {
            webView.resume();
        }
    }

    public void setWebPaused(boolean paused) {
        if(webView != null) {
            webView.setPaused(paused);
        }
    }

    /**
     * Sets the close button to state 1, the value isCloseShown tests for.
     */
    public void showClose() {
        if(closeButton != null) {
            closeButton.setVisibility(1);
        }
    }

    public void showCloseButton() {
        if(closeButton != null) {
            closeButton.setVisibility(1);
        }
    }

    public void setWebEnabled(boolean enabled) {
        if(webView != null) {
            webView.setWebEnabled(enabled);
        }
    }

    /**
     * A null image sets the image node to state 2 instead of clearing it. Empty tag text keeps
     * whatever text the node already has.
     */
    public void onDislikeInfoLoaded(String tagText, Bitmap tagImage) {
        if(tagImage != null) {
            if(dislikeTagImage != null) {
                dislikeTagImage.setImageBitmap(tagImage);
            }
        } else {
            if(dislikeTagImage != null) {
                dislikeTagImage.setVisibility(2);
            }
        }
        if(dislikeTagText != null && !TextUtils.isEmpty(tagText)) {
            dislikeTagText.setText(tagText);
        }
    }

    public void hideEndLayout() {
        if(endLayout != null) {
            endLayout.setVisibility(2);
        }
    }

    public boolean isCloseShown() {
        if(closeButton != null) {
            return closeButton.getVisibility() == 1;
        } else {
            return false;
        }
    }

    /**
     * Checks only the outer end layout, which both showEndCard and showWebPage set to 1. The
     * result is therefore true in both modes and false after hideEndLayout.
     */
    public boolean isEndCardShown() {
        if(endLayout != null) {
            return endLayout.getVisibility() == 1;
        } else {
            return false;
        }
    }

    public void setWebClient(WebClient webViewClient) {
        if(webView != null) {
            webView.setWebClient(webViewClient);
        }
    }

    /**
     * An ad with a non-empty tag skips cover loading entirely, so no blurred background is
     * prepared for it. adData must be non-null here.
     */
    public final void loadCoverIfNoTag() {
        if (TextUtils.isEmpty(this.adData.getTag())) {
            loadCoverImage(adData);
        }
    }


}
