/*
 * Extends the dynamic reward player with an end card. When the material enables it, closing the ad
 * or finishing the reward switches from the video to the web page held by rewardController, and
 * may also show a download banner in the bottom-right corner. bindAd reads both switches from the
 * material flags. showEndCard sets endCardShown2, which the start, pause, resume and close
 * handlers then check to route to the web page instead of the inherited video handling. A close
 * while the end card is up finishes the hosting Activity.
 */
package ad.reward;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import listener.AdClickListener;
import ad.overlay.AdEventReporter;
import ad.overlay.AdReporter;
import ad.overlay.AdStateHelper;
import ad.overlay.AdTaskScheduler;
import ad.overlay.DensityUtils;
import ad.overlay.NetworkUtils;
import ad.snapshot.AdSnapshot;
import download2.DownloadBannerView;

import com.vivo.ad.model.AdMaterial;
import com.vivo.ad.model.AdModel;
import com.vivo.mobilead.model.AdActionType;
import com.vivo.mobilead.model.AdClickInfo;
import com.vivo.mobilead.model.BackUrlInfo;

public class RewardAdView extends DynamicRewardAdView {
    /**
     * Set in bindAd; only the value 1 enables the end card or the banner. Both stay 0 when the
     * material is null.
     */
    public int endCardFlag;
    /**
     * Becomes true in showEndCard and is never set back to false in this class.
     */
    public boolean endCardShown2 = false;
    public DownloadBannerView downloadView;
    public int showDownloadCardFlag;

    public RewardAdView(Context context, AdSnapshot snapshot, int backSceneType) {
        super(context, snapshot, backSceneType);
    }

    @Override
    public void onCloseClick() {
        // with the end card enabled, closing shows it instead
        if (smartMode || dataPending || endCardFlag != 1) {
            super.onCloseClick();
            return;
        }
        showEndCard();
    }

    /**
     * The flag is set first, so lifecycle callbacks that arrive during the switch already take the
     * end-card branch. The media view and timers are released before the web page is shown, the
     * web page is paused and made navigable according to muted, and adButton is moved to layout
     * state 2.
     */
    public final void showEndCard() {
        endCardShown2 = true;
        releaseMediaView();
        stopTimers();
        hideHomeLayout();
        rewardController.showWebPage();
        rewardController.pauseWeb();
        rewardController.setWebNavigable(muted);
        if (adButton != null) {
            adButton.setLayoutState(2);
        }
        if (showDownloadCardFlag == 1) {
            setDownloadViewVisible(true);
        }
    }

    /**
     * Builds the banner lazily, at most once per view. If the context is null, creation is skipped
     * and the method returns at the check below.
     */
    public final void setDownloadViewVisible(boolean visible) {
        LinearLayout view;
        int visibility;
        if (visible) {
            if (downloadView == null && getContext() != null) {
                Context context = getContext();
                if (animView != null) {
                    animView.reset();
                }
                downloadView = new DownloadBannerView(getContext());
                downloadView.bindAdInfo(adItem, context);
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(-2, -2);
                // Rules 11 and 12 align the banner to the parent's right and bottom edges. The
                // bottom margin is 86dp for layout type 2 and 126dp otherwise, including when the
                // style config is missing.
                lp.addRule(11);
                lp.addRule(12);
                lp.bottomMargin = DensityUtils.dp2pxRound(context,
                        (adItem == null || adItem.getStyleConfig() == null
                                || adItem.getStyleConfig().getLayoutType() != 2) ? 126.0f : 86.0f);
                downloadView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                addView(downloadView, lp);
                downloadView.setDownloadListener(new AdClickListener() {
                    @Override
                    public void onClick(View view, AdClickInfo clickInfo) {
                        // Fills the click record with fixed values (scene type 5, entrance 2, ad
                        // type 1, zero down coordinates) plus this view's token, position id and
                        // back URL. It then stores the lastResult from AdStateHelper on both the
                        // view and the click, reports the click and notifies rewardListener.
                        clickInfo.setSkipRedirect(false)
                                .setUseDeepLink(true)
                                .setAdToken(RewardAdView.this.adToken)
                                .setPosId(RewardAdView.this.posId)
                                .setBackUrlInfo(RewardAdView.this.backUrlInfo)
                                .setDownX(0.0).setDownY(0.0)
                                .setSceneType(5).setEntranceType(2)
                                .setAdType(1)
                                .setSourceType(RewardAdView.this.sourceType);
                        RewardAdView.this.lastResult = AdStateHelper.resolveResult(
                                RewardAdView.this.getContext(),
                                RewardAdView.this.adItem, clickInfo);
                        clickInfo.setLastResult(RewardAdView.this.lastResult);
                        RewardAdView.this.reportClick(clickInfo, false, "", -1);
                        if (RewardAdView.this.rewardListener != null) {
                            RewardAdView.this.rewardListener.onAdClicked();
                        }
                    }
                });
            }
            // Returning early when the banner is already in the requested state avoids redundant
            // setVisibility calls.
            if (downloadView == null || downloadView.getVisibility() == View.VISIBLE) {
                return;
            }
            view = downloadView;
            visibility = View.VISIBLE;
        } else if (downloadView == null || downloadView.getVisibility() == View.GONE) {
            return;
        } else {
            view = downloadView;
            visibility = View.GONE;
        }
        view.setVisibility(visibility);
    }

    /**
     * The superclass binds first, then both flags are derived from the material flags using
     * arguments 2 and 1.
     */
    @Override
    public void bindAd(AdModel model, BackUrlInfo backUrlInfo, String posId,
                       int sourceType, int backSceneType) {
        super.bindAd(model, backUrlInfo, posId, sourceType, backSceneType);
        AdMaterial material = model.getMaterial();
        if (material != null) {
            int flags = material.getFlags();
            showDownloadCardFlag = NetworkUtils.hasFlag(flags, 2);
            endCardFlag = NetworkUtils.hasFlag(flags, 1);
        }
    }

    @Override
    public void release() {
        super.release();
    }

    @Override
    public void onStart() {
        // Once the end card is showing, playback is not restarted.
        if (!endCardShown2) {
            startPlay();
        }
    }

    @Override
    public void onPause() {
        if (endCardShown2) {
            rewardController.resumeWeb();
            rewardController.setWebNavigable(true);
        } else {
            super.onPause();
        }
    }

    @Override
    public void onResume() {
        // Nothing happens while a dialog is showing. Otherwise the end card re-applies its paused
        // web state, and the video view falls back to the inherited resume.
        if (!dialogShowing) {
            if (endCardShown2) {
                if (rewardController != null) {
                    rewardController.pauseWeb();
                    rewardController.setWebNavigable(muted);
                }
            } else {
                super.onResume();
            }
        }
    }

    /**
     * Unless data is pending, this method completes playback itself instead of calling super. It
     * notifies video end and reports progress against mediaView's duration or the stored duration.
     * PLAYEND and the reward are each reported at most once, guarded by playEnded and rewarded. It
     * then shows the end card whatever endCardFlag holds.
     */
    @Override
    public void onRewardComplete() {
        if (!dataPending) {
            if (mediaListener != null) {
                mediaListener.onVideoEnd();
            }
            int total = (mediaView == null) ? (int) duration : mediaView.getDuration();
            AdReporter.reportPlayProgress(adItem, (int) progress, total, 1, adToken, posId);
            if (!playEnded) {
                playEnded = true;
                AdEventReporter.report(adItem, AdActionType.ActionKind.PLAYEND, adToken);
            }
            stopTimers();
            if (!rewarded) {
                rewarded = true;
                if (rewardListener != null) {
                    rewardListener.onRewardVerify();
                }
            }
            markRewarded();
            showEndCard();
            return;
        }
        super.onRewardComplete();
    }

    /**
     * There are four cases. With the end card up, the ad closes for good. In smart mode, with
     * pending data, or with the end card disabled, the inherited close runs. After the reward, the
     * end card is shown. Otherwise showDialog runs.
     */
    @Override
    public void onCloseAction() {
        if (endCardShown2) {
            if (rewardListener != null) {
                rewardListener.onAdClose();
            }
            int progressMs = (mediaView == null) ? (int) progress : mediaView.getPosition();
            AdReporter.reportExit(adItem, adToken, posId, 1, progressMs, 7);
            AdTaskScheduler.getInstance().cancelRequest(requestTime);
            // Only an Activity context is finished; with any other context the view stays in
            // place.
            if (getContext() instanceof Activity) {
                ((Activity) getContext()).finish();
            }
        } else if (smartMode || dataPending || endCardFlag != 1) {
            super.onCloseAction();
        } else if (rewarded) {
            showEndCard();
        } else {
            showDialog();
        }
    }
}
