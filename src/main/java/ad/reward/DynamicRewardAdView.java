/*
 * Shows a rewarded video ad inside a virtual layout, tracks playback toward a reward, and sends
 * clicks, closes and dialogs to reporting and landing helpers. bindAd copies the model and its
 * material settings and picks the retention presenter. bindVirtualView then looks up named layout
 * nodes, fills them and starts the video. The VideoPlayListener drives the rest: progress updates
 * the countdown, grants the reward once, detects stalls and ends the flow in finishAdFlow. Shared
 * flags such as rewarded, errored, interrupted, playEnded, dialogShowing and resumePending decide
 * what back, close, pause and resume do, so bindAd must run before playback or any click handler.
 */
package ad.reward;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;

import ad.callback.AdListener;
import ad.dialog.DefaultPresenter;
import ad.dialog.RewardAdDialog;
import ad.dialog.ToastHelper;
import ad.overlay.AdClickTypeUtils;
import ad.overlay.AdEventReporter;
import ad.overlay.AdLog;
import ad.overlay.AdReporter;
import ad.overlay.AdStateHelper;
import ad.overlay.AdTaskScheduler;
import ad.overlay.AdTextChecker;
import ad.overlay.AdTitleHelper;
import ad.overlay.AdValidator2;
import ad.overlay.IdGenerator;
import ad.overlay.Log2;
import ad.overlay.NetworkChecker;
import ad.overlay.NetworkUtils;
import ad.overlay.OtherStringUtils;
import ad.overlay.ResourceUtils;
import cache.ImageCache;
import click.ClickData;
import com.vivo.ad.model.AdDetailInfo;
import com.vivo.ad.model.AdMaterial;
import com.vivo.ad.model.AdModel;
import com.vivo.ad.model.BonusInfo;
import com.vivo.ad.model.VideoInfo;
import com.vivo.ad.view.AdDialog;
import com.vivo.mobilead.model.AdActionType;
import com.vivo.mobilead.model.AdClickInfo;
import com.vivo.mobilead.model.BackUrlInfo;
import config.AdConstants;
import contract.RewardViewContract;
import core.AdConfig2;
import core.AdError2;
import dislike.DislikeDialog;
import divider.DividerView;
import errors.AdErrorCodes;
import event.ViewEvent;
import event.ViewEventListener;
import exposure.ExposureReporter;
import image.ImageNode2;
import json.JsonStringReader;
import label.TextNode;
import layout.LayoutNode;
import layout.VirtualLayoutView;
import listener.RewardEventListener;
import media.AdVideoCallback;
import page.context.PageContext;
import player.VideoPlayListener;
import presenter.AdPresenter;
import reward.end.EndCardListener;
import reward.end.RewardEndPresenter;
import shake.ShakeHelper;
import strings.StringUtils;
import task.AsyncTask;
import template.AdSnapshot;
import track.ClickParams;
import widget.AdButtonView;
import widget.AnimView;
import widget.MuteView;
import widget.RatingView;
import widget.VideoMediaView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

/**
 * Acts as the listener for its own layout nodes. onAction, onViewClick and the two shake callbacks
 * all end in openClickTarget or a reporter, and animView also registers this view as its listener
 * in bindVirtualView.
 */
public class DynamicRewardAdView extends AdContainerView implements ViewEventListener, RewardViewContract {

    /**
     * Total video length from the last progress callback, in the same units as the player
     * positions. onRewardComplete reads it only once mediaView has been set to null.
     */
    public long duration;
    public LayoutNode homeLayout; //首页布局
    public VideoMediaView mediaView; //自定义视频播放器
    public AdButtonView adButton;

    // 文字
    public TextNode dislikeTagText; // 不喜欢文字
    public ImageNode2 dislikeTagImage; // 不喜欢图片
    public ImageNode2 dislikeIndicator; // 不喜欢指示器图标
    public TextNode rewardCloseText; // 奖励关闭文字
    public TextNode rewardCountDownText; // 奖励倒计时文字
    public DividerView rewardCloseDivider; // 奖励关闭分割线
    public AnimView animView;
    public MuteView muteView; //静音

    /**
     * Single-thread poller created in startCountdownTimer. It shuts itself down once played
     * seconds turn positive, and stopTimers also shuts it down.
     */
    public ScheduledExecutorService countdownExecutor;
    /**
     * Guards onVideoRenderStart so that the skip report with the video length is sent only for the
     * first render.
     */
    public boolean countdownStarted;
    /**
     * Latest window focus. onNetworkChanged resumes right away only when focused; otherwise it
     * leaves resumePending for onWindowFocusChanged.
     */
    public boolean windowFocused;
    public String adRequestId;
    /**
     * Raw screen coordinates of the latest touch, recorded in dispatchTouchEvent and copied into
     * clicks by openLandingPageAlt.
     */
    public int touchRawX;
    public int touchRawY;
    /**
     * Holds the video URL set in bindAdInfo, or an empty string when there is none. It is sent
     * with the skip report and decides whether playState is reset to 0.
     */
    public String adTitle;
    /**
     * Chooses where the show is reported. With 0, reportShow runs from the poller and onAdShow is
     * called at video start. With 1, onRewardShow runs from the poller; with 2, at video start;
     * with 3, at the first pre-draw.
     */
    public int playState;
    /**
     * Set in bindAd from the material type code. When true, a back press before the reward pauses
     * the video and shows the retention dialog instead of ending the flow.
     */
    public boolean smartMode;
    public AdModel adItem;
    public AdDialog adDialog;
    public BackUrlInfo backUrlInfo;
    public String adToken;
    public int sourceType;
    /**
     * Return value of the latest AdStateHelper.handleClick in openClickTarget. Later click reports
     * send it as the page.
     */
    public int lastResult;
    public String posId;
    /**
     * Set once the completion path has sent the PLAYEND event. Together with errored, it decides
     * the finish type sent on close.
     */
    public boolean playEnded;
    public boolean errored;
    public boolean needsReload;
    /**
     * True while the retention, dislike or permission dialog is up. onResume does nothing while it
     * is set.
     */
    public boolean dialogShowing;
    /**
     * Set when playback should restart later: after an error with no network, or when the network
     * returns while the window is unfocused. onResume and onWindowFocusChanged consume it.
     */
    public boolean resumePending;
    /**
     * Player position saved on error. onResume seeks back to it when a pending resume fires.
     */
    public long playPosition;
    public AdVideoCallback mediaListener;
    public AdListener rewardListener;
    /**
     * Last position from onVideoProgress, used as the played time whenever mediaView is null.
     */
    public long progress;

    public boolean isVideoAd = false;
    public boolean muted = false;
    public boolean endCardShown = false;
    public boolean smartH5Ready = false;
    public boolean smartEnabled = false;
    /**
     * Reward flag. Progress, video start, completion and triggerReward each check it before
     * setting it, so onRewardVerify is called only on the change from false to true.
     */
    public volatile boolean rewarded = false;
    /**
     * Set on error or once playback crosses rewardThresholdPercent. After that the threshold check
     * is skipped, and an unrewarded back press opens the retention dialog.
     */
    public boolean interrupted = false;
    /**
     * Set when the end-card web page starts loading; cleared on a failed load in full-screen mode.
     */
    public boolean dataPending = false;

    /**
     * Percentage of the video after which the countdown handling switches. bindAd overwrites this
     * default and the next two from the material.
     */
    public int rewardThresholdPercent = 80;
    /**
     * Number of progress callbacks between two stall checks.
     */
    public int stallCheckInterval = 5;
    /**
     * Seconds of playback needed before the reward is granted. A value of 0 grants it at video
     * start.
     */
    public int rewardDuration = 30;
    public int progressCount = 0;
    /**
     * Position seen at the previous stall check. It starts at 0, so a first check below 1000 also
     * counts as a stall.
     */
    public long stallPosition = 0L;
    /**
     * Seconds shown in the reward countdown, capped at rewardDuration by
     * updateCountdownSecondsValue.
     */
    public int countdownSeconds = 0;
    /**
     * Posts the delayed close reveal of showSmartH5Dialog on the main thread.
     */
    public Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Seconds before showSmartH5Dialog forces the close control visible on the H5 page. A value of
     * 0 shows it at once.
     */
    public long closeDelaySeconds = 0L;

    /**
     * Gate for onAction. Clicks are swallowed until the video is prepared or fails, and again
     * during the last 500 of playback until markLoadedTask runs.
     */
    public boolean dataLoaded = false;
    /**
     * While false, mute toggles in onAction are ignored. stopTimers sets it back to true.
     */
    public boolean muteAllowed = true;
    /**
     * Works as a once-only guard for the STARTPLAY event in onVideoStart.
     */
    public boolean endCardVisible = false;
    /**
     * Mirrors the reload flag of the latest showSmartH5Dialog call. onClickClose returns to the
     * video only while it is false.
     */
    public boolean h5Showing = false;
    /**
     * When false, bindVirtualView turns off the player preview.
     */
    public boolean audioOn = true;
    /**
     * Time of the last show, set by reportShow or onRewardShow. It is stored in the view tag and
     * the model, and passed to the task scheduler on clicks and closes.
     */
    public long requestTime = 0L;

    /**
     * Handed to AdStateHelper and openLandingPage with each click. shouldBlock answers true after
     * taking over the flow itself. A video ad switches to the H5 page with playback paused. An
     * instant-open ad sets needsReload and reports the close as a non-click of type 1.
     */
    public AdStateHelper.Listener adEventListener = new AdStateHelper.Listener() {
        @Override
        public boolean shouldBlock(AdModel adModel) {
            if (isVideoAd) {
                showSmartH5Dialog(false, 1);
                return true;
            }
            if (adModel.isInstantOpen()) {
                needsReload = true;
                reportCloseAd(false, 1);
                return true;
            }

            AdDetailInfo detail = adModel.getDetailInfo();
            if (isVideoAd && detail != null && detail.getShowType() == 1) {
                showSmartH5Dialog(false, 1);
                return true;
            }

            if (detail != null && detail.getShowType() == 1 && adModel.isInstantOpen() &&
                    !NetworkUtils.isPackageInstalled(context2, detail.getPackageName())) {
                needsReload = true;
                reportCloseAd(false, 1);
                return true;
            }

            return false;
        }

        @Override
        public void onBlocked(AdModel adModel) {
            if (isVideoAd) {
                showSmartH5Dialog(false, 1);
            } else {
                reportCloseAd(false, 1);
            }
        }
    };

    /**
     * Shared by the retention presenter and the dislike dialog, so that showing a dialog pauses
     * playback and dismissing it resumes playback.
     */
    public DialogInterface.OnShowListener dialogShowListener = new DialogInterface.OnShowListener() {
        @Override
        public void onShow(DialogInterface dialogInterface) {
            onDialogShown();
        }
    };

    public DialogInterface.OnDismissListener dialogDismissListener = new DialogInterface.OnDismissListener() {
        @Override
        public void onDismiss(DialogInterface dialogInterface) {
            onDialogDismissed();
        }
    };

    /**
     * Player callbacks that carry every playback-driven state change. The reported flag and
     * markLoadedTask belong to the near-end handling in onVideoProgress.
     */
    public VideoPlayListener viewListener = new VideoPlayListener() {

        public boolean reported = false;

        public Runnable markLoadedTask = new Runnable() {
            @Override
            public void run() {
                markDataLoaded();
            }
        };

        @Override
        public void onVideoRenderStart() {
            if (!countdownStarted) {
                countdownStarted = true;
                VideoMediaView videoView = mediaView;
                // A null player reports a length of 0.
                long duration = videoView == null ? 0L : videoView.getDurationMs();
                AdReporter.reportVideoSkip(adItem, adToken, posId, String.valueOf(AdConstants.AdSdkConfig.sdkType), duration, adTitle);
            }
        }

        @Override
        public void onVideoError(int errorCode, int subCode, String errorMsg) {
            // An error marks both interrupted and errored, lets clicks through, and reveals the
            // close text via markRewarded. markRewarded changes only visibility, so rewarded stays
            // false.
            interrupted = true;
            errored = true;

            markDataLoaded();
            markRewarded();

            if (mediaListener != null) {
                // The player's code is mapped through AdErrorCodes before the media listener sees
                // it.
                AdErrorCodes errorEnum = AdErrorCodes.fromCode(errorCode);
                mediaListener.onVideoError(new AdError2(errorEnum, errorMsg));
            }

            if (mediaView != null) {
                playPosition = mediaView.getPlaybackPosition();
            }
            // Without network the resume is deferred. onResume then restarts at playPosition
            // instead of returning early because of errored.
            if (!NetworkChecker.isNetworkAvailable(getContext())) {
                resumePending = true;
            }

            AdReporter.reportVideoError(adItem, 1, adToken, posId);
        }

        @Override
        public void onVideoProgress(long currentPosition, long totalDuration) {
            DynamicRewardAdView.this.progress = currentPosition;
            DynamicRewardAdView.this.duration = totalDuration;

            // Within the last 500 of playback, clicks are blocked again and enabled 500 later by
            // markLoadedTask. The reported flag limits the post to one per listener.
            if (totalDuration - currentPosition <= 500L) {
                resetReady();
                if (!reported) {
                    reported = true;
                    postDelayed(markLoadedTask, 500L);
                }
            }

            // Stall check: every stallCheckInterval callbacks, the position is compared with the
            // one from the previous check. With interval 5, a position of 12000 followed five
            // calls later by 12400 gives a gap of 400, which is under 1000. Playback then stops,
            // error 40221 goes to the media listener and the flow ends.
            progressCount++;
            if (progressCount % stallCheckInterval == 0) {
                if (Math.abs(stallPosition - currentPosition) < 1000L) {
                    stopTimers();
                    if (mediaListener != null) {
                        mediaListener.onVideoError(new AdError2(40221, "播放卡顿，请检查网络状况"));
                    }
                    if (mediaView != null) {
                        mediaView.onStalled();
                    }
                    finishAdFlow(adItem);
                    return;
                }
                stallPosition = currentPosition;
            }

            // The reward uses whole seconds. With rewardDuration 30, position 29999 gives 29 and
            // keeps waiting, while 30000 gives 30 and grants the reward.
            if (!rewarded && (currentPosition / 1000L) >= rewardDuration) {
                rewarded = true;
                if (rewardListener != null) {
                    rewardListener.onRewardVerify();
                }
                markRewarded();
            }

            // Until the reward is granted, the countdown shows countdownSeconds minus elapsed
            // whole seconds, e.g. 30 - 12 = 18.
            if (!rewarded) {
                updateRewardCountdown(countdownSeconds, currentPosition / 1000L);
            }

            // The threshold check looks one second ahead. With 80 and a 30000 video, position
            // 23000 gives 24000/30000 = 0.8, which is not above the threshold, while 23100 gives
            // about 0.803 and trips it. A totalDuration of 0 gives an infinite ratio and trips at
            // once. Rewarded viewers get the close text; others get pauseCountdown.
            if (!interrupted) {
                float progressRatio = (float) (currentPosition + 1000L) / totalDuration;
                if (progressRatio > rewardThresholdPercent / 100.0F) {
                    interrupted = true;
                    if (rewarded) {
                        markRewarded();
                    } else {
                        pauseCountdown();
                    }
                }
            }
        }

        @Override
        public void onVideoPrepared() {
            updateCountdownSecondsValue();
            updateRewardCountdown(countdownSeconds, 0L);
            markDataLoaded();
        }

        @Override
        public void onNetworkChanged(int networkType) {
            VideoMediaView videoView = mediaView;
            if (videoView != null && networkType != 0) {
                if (windowFocused) {
                    videoView.resumePlay();
                } else {
                    resumePending = true;
                }
            }
        }

        @Override
        public void onVideoCompletion() {
            onRewardComplete();
        }

        @Override
        public void onVideoPause() {
            if (mediaListener != null) {
                mediaListener.onVideoPause();
            }
        }

        @Override
        public void onVideoResume() {
            if (mediaListener != null) {
                mediaListener.onVideoPlayed();
            }
        }

        @Override
        public void onVideoStart() {
            if (mediaView != null) {
                mediaView.onStarted();
            }

            if (mediaListener != null) {
                mediaListener.onVideoStart();
                mediaListener.onVideoPlayed();
            }

            // With playState 0, the app listener hears onAdShow here, and the show report comes
            // later from the poller started at the end of this method.
            if (playState == 0) {
                if (rewardListener != null) {
                    rewardListener.onAdShow();
                }
            }

            // A reward duration of 0 grants the reward as soon as playback starts.
            if (!rewarded && rewardDuration == 0) {
                rewarded = true;
                //激励验证和show仅回调一次
                if (rewardListener != null) {
                    rewardListener.onRewardVerify();
                }
                markRewarded();
            }

            AdReporter.reportVideoStart(adItem, adToken, posId, String.valueOf(AdConstants.AdSdkConfig.sdkType));

            // endCardVisible only guards the STARTPLAY event here, so that event is sent once per
            // view.
            if (!endCardVisible) {
                endCardVisible = true;
                AdEventReporter.reportPlayEvent(adItem, AdActionType.ActionKind.STARTPLAY, adToken);
            }

            if (playState == 2) {
                onRewardShow();
            }

            // The fixed hint toast appears on each start. Each call also creates a new poller that
            // replaces the field.
            reportVideoTip();

            startCountdownTimer();
        }
    };

    /**
     * Callback for the permission/privacy AdDialog. It maps onto the same pause/resume pair as the
     * other dialogs.
     */
    public AdDialog.DialogCallback dialogCallback = new AdDialog.DialogCallback() {
        @Override
        public void dismiss() {
            onDialogDismissed();
        }

        @Override
        public void onShow() {
            onDialogShown();
        }
    };

    public ViewTreeObserver.OnPreDrawListener preDrawListener = new ViewTreeObserver.OnPreDrawListener() {
        @Override
        public boolean onPreDraw() {
            // The listener removes itself first, so the playState 3 show report runs at most once
            // per attach. onAttachedToWindow adds it again.
            getViewTreeObserver().removeOnPreDrawListener(DynamicRewardAdView.this.preDrawListener);
            if (playState == 3) {
                onRewardShow();
            }
            return true;
        }
    };

    public Context context2;
    public AdSnapshot viewFactory;
    public int adStyle;
    public boolean fullScreen;
    public ToastHelper toastController;
    public AdPresenter<AdModel> adPresenter;
    public RewardEndPresenter rewardController;

    public DynamicRewardAdView(Context context, AdSnapshot viewFactory, int adStyle) {
        super(context);
        this.context2 = context;
        this.viewFactory = viewFactory;
        this.adStyle = adStyle;
        // Style 45 alone turns on fullScreen, which enables the end-card web page and its click
        // reporting in bindAd.
        this.fullScreen = adStyle == 45;
        this.toastController = new ToastHelper(context);
        // Placeholder presenter until bindAd picks one based on the material.
        this.adPresenter = new DefaultPresenter(context);
        this.rewardController = new RewardEndPresenter(context);
    }

    /**
     * Close counts as available when the reward close text is in state 1 or the end presenter
     * reports its close as shown. showCloseHint picks its toast from this result.
     */
    public final boolean canCloseNow() {
        LayoutNode closeNode = rewardCloseText;
        if (closeNode != null && closeNode.getVisibility() == 1) {
            return true;
        }
        if (rewardController.isCloseShown()) {
            return true;
        }
        return false;
    }

    public void updateRewardCountdown(long totalSeconds, long currentSeconds) {
        // Negative inputs leave the text untouched. Otherwise the node is forced to state 1 and
        // shows totalSeconds - currentSeconds.
        if (totalSeconds >= 0L && currentSeconds >= 0L) {
            if (rewardCountDownText != null) {
                if (rewardCountDownText.getVisibility() != 1) {
                    rewardCountDownText.setVisibility(1);
                }
                rewardCountDownText.setText("奖励发放还有" + (totalSeconds - currentSeconds) + "秒");
            }
        }
    }

    /**
     * Closes with the detail report, finishAd(false). It is used by a rewarded back press in smart
     * mode, retention code 501, onCloseClick and the deep-link path.
     */
    public final void closeWithReport() {
        finishAd(false);
    }

    /**
     * Reports the close through NetworkUtils.handleInstall. finished is true only for non-click
     * closes after an error or after the end. Finish type is 2 when playback ended without error,
     * else 1. Played time comes from the player, or from progress once the player is released.
     */
    public final void reportCloseAd(boolean isClick, int type) {
        boolean finished = !isClick && (errored || playEnded);
        String finishType = playEnded && !errored ? "2" : "1";

        int playedSeconds = mediaView == null ? (int) progress : mediaView.getPlayedSeconds();

        NetworkUtils.handleInstall(context2, adItem, false, false, backUrlInfo, adToken, -1, 1, sourceType, finished, finishType, playedSeconds, isClick, type);
    }

    /**
     * Back press. In smart mode an unrewarded viewer is paused and shown the retention dialog,
     * while a rewarded one closes. Otherwise a rewarded viewer, or one still before the threshold
     * with no error, goes straight to finishAdFlow. Only an interrupted or errored, unrewarded
     * viewer sees the dialog.
     */
    public final void handleBackAction() {
        if (smartMode) {
            if (rewarded) {
                closeWithReport();
            } else {
                if (mediaView != null) {
                    mediaView.pausePlay();
                }
                showDialog();
            }
        } else {
            if (rewarded) {
                stopTimers();
                finishAdFlow(adItem);
                return;
            }

            if (interrupted || errored) {
                if (mediaView != null) {
                    mediaView.pausePlay();
                }
                showDialog();
                return;
            }
            stopTimers();
            finishAdFlow(adItem);
        }
    }

    public void showDialog() {
        // The event codes come from the retention dialog. 501 closes. 502 resumes playback. 503
        // and 505 open the landing page and grant the reward. 504 goes through onCloseClick. 503
        // and 505 are skipped without clickData.
        adPresenter.setEventListener(new RewardEventListener() {
            @Override
            public void onEvent(int type, ClickData clickData, AdActionType.AdWebResult webResult) {
                AdModel adModel = adItem;
                switch (type) {
                    case 501:
                        closeWithReport();
                        break;
                    case 502:
                        // Resuming goes through onResume, so it still respects dialogShowing at
                        // that moment.
                        onResume();
                        break;
                    case 503:
                        if (adModel != null && clickData != null) {
                            onDownloadClick(clickData.getDownX(), clickData.getDownY(), type, adItem, webResult);
                        }
                        break;
                    case 504:
                        if (adModel != null) {
                            onCloseClick();
                        }
                        break;
                    case 505:
                        if (adModel != null && clickData != null) {
                            onDislikeClick(clickData.getDownX(), clickData.getDownY(), type, adModel, webResult);
                        }
                        break;
                    default:
                        break;
                }
            }
        });
        // The listeners are registered before show, so the first show already pauses playback
        // through onDialogShown.
        adPresenter.registerDismissListener(dialogDismissListener);
        adPresenter.registerShowListener(dialogShowListener);
        adPresenter.show();
    }

    /**
     * 激励验证
     */
    public void markRewarded() {
        // Only visibility changes here: countdown and divider go to state 2 and the close text to
        // state 1. Callers set the rewarded flag themselves, so error paths reuse this to reveal
        // close without granting.
        if (rewardCountDownText != null && rewardCountDownText.getVisibility() != 2) {
            rewardCountDownText.setVisibility(2);
        }

        if (rewardCloseDivider != null && rewardCloseDivider.getVisibility() != 2) {
            rewardCloseDivider.setVisibility(2);
        }

        if (rewardCloseText != null && rewardCloseText.getVisibility() != 1) {
            rewardCloseText.setVisibility(1);
        }
    }

    public void showToast(String message) {
        if (toastController != null) {
            toastController.showMessage(message);
        }
    }

    public final void resetReady() {
        // Blocks onAction until markDataLoaded runs again.
        dataLoaded = false;
    }

    /**
     * Cancels only the toast; stopTimers handles the executor and the player.
     */
    public void stopTimer() {
        if (toastController != null) {
            toastController.cancel();
        }
    }

    public void reportVideoTip() {
        if (toastController == null) {
            return;
        }
        toastController.showMessage("视频播放完成才能领取奖励");
    }

    public final void startCountdownTimer() {
        (countdownExecutor = new ScheduledThreadPoolExecutor(1)).scheduleAtFixedRate(new AsyncTask() {
            @Override
            public void runTask() {
                int playedSeconds = mediaView == null ? (int) progress : mediaView.getPlayedSeconds();

                if (playedSeconds > 0) {
                    //上报展示
                    if (playState == 0) {
                        reportShow();
                    }
                    if (playState == 1) {
                        onRewardShow();
                    }
                    countdownExecutor.shutdown();
                }
            }
        }, 0L, 100L, TimeUnit.MILLISECONDS);
    }

    public void pauseCountdown() {
        // Sets countdown, divider and close text all to state 1, unlike markRewarded, which sets
        // the first two to state 2.
        if (rewardCountDownText != null && rewardCountDownText.getVisibility() != 1) {
            rewardCountDownText.setVisibility(1);
        }

        if (rewardCloseDivider != null && rewardCloseDivider.getVisibility() != 1) {
            rewardCloseDivider.setVisibility(1);
        }

        if (rewardCloseText != null && rewardCloseText.getVisibility() != 1) {
            rewardCloseText.setVisibility(1);
        }
    }

    /**
     * Builds a new AdDialog on each call for the given tab; onAction passes 1 for permission and 0
     * for privacy. Without a bound ad it does nothing.
     */
    public final void showPermissionDialog(int tab) {
        if (adItem == null) {
            return;
        }
        this.adDialog = new AdDialog(getContext(), adItem, adToken);
        if (dialogCallback != null) {
            adDialog.setCallback(dialogCallback);
        }
        if (adDialog != null && !adDialog.isShowing()) {
            adDialog.show(tab);
        }
    }

    /**
     * Retention choice 503 opens the landing page with click type 1 and grants the reward. Any
     * other code goes through openLandingPageAlt with click type 2. Both branches notify
     * onAdClicked.
     */
    public void onDownloadClick(int i, int i2, int i3, AdModel adModel, AdActionType.AdWebResult webResult) {
        boolean isInAppAd = AdClickTypeUtils.isInAppAd(adModel);
        if (i3 == 503) {
            openLandingPage(new AdClickInfo().setDownX(i).setDownY(i2).setAction(4).setClickType(1).setReportType(1).setWebResult(webResult).setDeepLink(isInAppAd), false, i3, adEventListener);
            triggerReward();
        } else {
            openLandingPageAlt(new AdClickInfo().setDownX(i).setDownY(i2).setAction(4).setClickType(2).setReportType(2).setWebResult(webResult).setDeepLink(isInAppAd));
        }

        if (rewardListener != null) {
            rewardListener.onAdClicked();
        }
    }

    /**
     * Same shape as onDownloadClick but keyed on 505, with the deep-link flag from isDeepLinkAd
     * and click type 1 on both branches.
     */
    public void onDislikeClick(int i, int i2, int i3, AdModel adModel, AdActionType.AdWebResult webResult) {
        boolean isDeepLinkAd = AdClickTypeUtils.isDeepLinkAd(adModel);
        if (i3 == 505) {
            openLandingPage(new AdClickInfo().setDeepLink(isDeepLinkAd).setAction(4).setClickType(1).setReportType(1).setDownX(i).setDownY(i2).setWebResult(webResult), false, i3, adEventListener);
            triggerReward();
        } else {
            openLandingPageAlt(new AdClickInfo().setDeepLink(isDeepLinkAd).setAction(4).setClickType(1).setReportType(1).setDownX(i).setDownY(i2).setWebResult(webResult));
        }

        if (rewardListener != null) {
            rewardListener.onAdClicked();
        }
    }

    /**
     * Does nothing unless the context is a live Activity. The request mode is read from the
     * incoming source type before setSourceType(1) overwrites it, so these two steps must stay in
     * this order.
     */
    public final void openLandingPage(AdClickInfo clickInfo, boolean isFromWeb, int assetType, AdStateHelper.Listener listener) {
        Context context = getContext();
        if (!(context instanceof Activity) || ((Activity) context).isFinishing()) {
            return;
        }

        boolean isVideo = clickInfo.sourceType == 2;
        clickInfo.setToken(adToken).setPosId(posId)
                .setBackUrl(backUrlInfo)
                .setSourceType(1)
                .setPosition(sourceType);
        clickInfo.setRequestMode(isVideo);

        AdStateHelper.handleClick(context, adItem, clickInfo, listener);

        reportClick(clickInfo, isFromWeb, "", assetType);
    }

    /**
     * Sends the generic click event and the detailed click report, then records the click time.
     * Requires a bound adItem.
     */
    public void reportClick(AdClickInfo clickInfo, boolean isFromWeb, String labelType, int assetType) {
        ClickParams clickParams = new ClickParams(adItem.getExtras());
        clickParams.setX(clickInfo.clickX);
        clickParams.setY(clickInfo.clickY);
        AdEventReporter.reportEvent(adItem, AdActionType.ActionKind.CLICK,
                clickInfo.rawX, clickInfo.rawY, clickInfo.downX, clickInfo.downY,
                -999, -999, -999, -999, clickParams, adToken, clickInfo.requestMode);

        AdModel item = adItem;
        Map<String, String> bonusData = new HashMap<>();

        // For material ad type 1, the first bonus is kept as is for asset types 3 and 4 when it is
        // positive. For 503 and 505, a bonus of at least 10 is stored as 10. So a bonus of 15
        // stays 15 for type 3 but becomes 10 for 503.
        if ((assetType == 3 || assetType == 4 || assetType == 505 || assetType == 503)
                && item != null && item.getMaterial() != null && item.getMaterial().getAdType() == 1) {
            List<BonusInfo> bonusInfoList = item.getMaterial().getBonusList();
            if (bonusInfoList != null && bonusInfoList.size() > 0) {
                BonusInfo bonusInfo = bonusInfoList.get(0);
                if (bonusInfo != null) {
                    int bonusValue = bonusInfo.getBonusValue();
                    if (assetType != 505 && assetType != 503) {
                        if (bonusValue > 0) {
                            bonusData.put("bonusStyle", String.valueOf(bonusValue));
                        }
                    } else if (bonusValue >= 10) {
                        bonusData.put("bonusStyle", String.valueOf(10));
                    }
                }
            }
        }

        if (assetType == 505) {
            bonusData.put("detainArea", String.valueOf(0));
        } else if (assetType == 503) {
            bonusData.put("detainArea", String.valueOf(1));
        }

        // Page, token and source type are stamped after the event report, so the generic event
        // above sees the click info as it was passed in.
        clickInfo.setPage(lastResult).setToken(adToken).setPosId(posId).setSourceType(1);
        AdReporter.reportClickDetail(adItem, -1, clickInfo, String.valueOf(AdConstants.AdSdkConfig.sdkType), isFromWeb, labelType, -999);
        AdTaskScheduler.getInstance().recordClick(requestTime);
    }

    /**
     * Variant of openLandingPage that uses the last recorded touch point and zero width/height
     * ratios. It opens through AdStateHelper.openLanding and reports with label 3 and asset type
     * -2.
     */
    public final void openLandingPageAlt(AdClickInfo clickInfo) {
        Context context = getContext();
        if (!(context instanceof Activity) || ((Activity) context).isFinishing()) {
            return;
        }
        boolean isVideo = clickInfo.sourceType == 2;
        clickInfo.setToken(adToken).setPosId(posId)
                .setBackUrl(backUrlInfo)
                .setSourceType(1).setPosition(sourceType)
                .setRawX(touchRawX).setRawY(touchRawY).setWidthRatio(0.0).setHeightRatio(0.0);
        clickInfo.setRequestMode(isVideo);

        AdStateHelper.openLanding(context, adItem, clickInfo);
        reportClick(clickInfo, false, "3", -2);
    }

    /**
     * Notifies onAdClose, sends one of two close reports, records the close time, stops timers and
     * finishes the hosting Activity. With false the detail report is sent. With true the final
     * report is sent, with finish type 2 after an error-free end, else 1. Played seconds fall back
     * to 0 once the player is released.
     */
    public void finishAd(boolean isCircle2) {
        if (this.rewardListener != null) {
            this.rewardListener.onAdClose();
        }

        int playedSeconds = mediaView == null ? 0 : mediaView.getPlayedSeconds();
        if (!isCircle2) {
            AdReporter.reportCloseAdDetail(adItem, adToken, posId, 1, playedSeconds, 7);
        } else {
            String finishType = playEnded && !errored ? "2" : "1";
            AdReporter.reportCloseAdFinal(adItem, adToken, posId, -1, playedSeconds, 16, finishType, -1, null);
        }

        AdTaskScheduler.getInstance().recordClose(requestTime);
        stopTimers();
        Context context = getContext();
        if (context instanceof Activity) {
            ((Activity) context).finish();
        }
    }

    /**
     * Stops the toast, the player and the poller, and allows muting again. Exceptions from
     * shutdown are swallowed, so callers always reach their next step.
     */
    public void stopTimers() {
        muteAllowed = true;
        stopTimer();

        if (mediaView != null) {
            mediaView.stopPlay();
        }

        try {
            ScheduledExecutorService service = countdownExecutor;
            if (service != null) {
                service.shutdown();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Reports the ad show; it runs on the poller thread. With a nonzero video duration in the
     * material, the show time is stamped first. The detailed show report is then scheduled through
     * AdTaskScheduler with a delay of duration - 100, floored at 0, so 15000 gives 14900. Without
     * a duration, both reports go out at once.
     */
    public final void reportShow() {
        AdMaterial material = adItem.getMaterial();
        AdReporter.reportShowAd(adItem, adToken, posId, String.valueOf(AdConstants.AdSdkConfig.sdkType), 1, adRequestId);
        if (material != null && material.getVideoDuration() != 0) {
            long videoDuration = material.getVideoDuration();
            long delay = videoDuration == 0 ? 0 : videoDuration - 100;
            if (delay <= 0) {
                delay = 0;
            }
            requestTime = System.currentTimeMillis();
            // onRewardShow uses the same tag key, so both store the show time under it.
            setTag(538120228, requestTime);
            adItem.setShowTime(requestTime);
            adItem.recordShowStart(requestTime);

            if (adPresenter instanceof RewardAdDialog) {
                ((RewardAdDialog) adPresenter).setViewTime(requestTime);
            }
            AdTaskScheduler.getInstance().scheduleShow(requestTime, new AsyncTask() {
                @Override
                public void runTask() {
                    AdReporter.reportShowAdDetail(adItem, adToken, posId, String.valueOf(AdConstants.AdSdkConfig.sdkType), 1, adRequestId, -1);
                    int[] pos = IdGenerator.getLocation(DynamicRewardAdView.this);
                    AdEventReporter.reportShowEvent(adItem, AdActionType.ActionKind.SHOW, pos[0], pos[1], pos[2], pos[3], adToken);
                }
            }, delay, adItem);
        } else {
            AdReporter.reportShowAdDetail(adItem, adToken, posId, String.valueOf(AdConstants.AdSdkConfig.sdkType), 1, adRequestId, -1);

            int[] pos = IdGenerator.getLocation(DynamicRewardAdView.this);
            AdEventReporter.reportShowEvent(adItem, AdActionType.ActionKind.SHOW, pos[0], pos[1], pos[2], pos[3], adToken);
        }
    }

    /**
     * A bitmap goes into the image node; without one, the image node is set to state 2. Empty text
     * leaves the node's current text.
     */
    public void setDislikeTag(String tagText, Bitmap tagBitmap) {
        if (tagBitmap != null) {
            if (dislikeTagImage != null) {
                dislikeTagImage.setImage(tagBitmap);
            }
        } else {
            if (dislikeTagImage != null) {
                dislikeTagImage.setVisibility(2);
            }
        }

        if (dislikeTagText != null && !TextUtils.isEmpty(tagText)) {
            dislikeTagText.setText(tagText);
        }
    }

    /**
     * The flag is cleared before onResume, which would otherwise return without resuming.
     */
    public void onDialogDismissed() {
        dialogShowing = false;
        onResume();
    }

    /**
     * The flag is set first, then playback pauses. onResume does nothing until the dismiss path
     * clears the flag.
     */
    public void onDialogShown() {
        dialogShowing = true;
        onPause();
    }

    /**
     * Ends playback and decides what comes next. Without a deep link, video ads show the H5 page
     * with reload set, instant-open ads report a click close and finish, and other ads hide the
     * home layout and show the end card. With a deep link the download starts and the view closes.
     * Every path sets endCardShown, which silences showCloseHint.
     */
    public final void finishAdFlow(AdModel adModel) {
        if (animView != null) {
            animView.stopAnim();
        }

        endCardShown = true;

        if (TextUtils.isEmpty(adModel.getDeepLinkUrl())) {
            releaseMediaView();

            if (isVideoAd) {
                showSmartH5Dialog(true, 2);
            } else {
                if (adModel.isInstantOpen()) {
                    reportCloseAd(true, 2);
                    finishAd(true);
                } else {
                    if (homeLayout != null) {
                        homeLayout.setVisibility(2);
                    }
                    rewardController.showEndCard();
                    AdReporter.reportDislike(adModel, "3", adToken, "");
                }
            }
        } else {
            releaseMediaView();
            Context context2 = getContext();
            NetworkUtils.startDownload(context2, adModel, false, false, backUrlInfo, adToken, -1, 1, sourceType, false, "", -1, false);
            closeWithReport();
        }
    }

    /**
     * Sets mediaView to null after stopping it, so later played-time reads fall back to progress,
     * duration or 0.
     */
    public void releaseMediaView() {
        if (mediaView != null) {
            mediaView.stopPlay();
            mediaView.setVisibility(2);
            mediaView = null;
        }
    }

    @Override
    public void initViews() {
    }

    /**
     * Looks up named nodes in the factory's virtual layout and binds them; only a
     * VirtualLayoutView is handled. bindAd passes a null config, so adToken stays as bindAd set
     * it. The view is added, and playback started, only when the factory has a page context.
     */
    public final void bindVirtualView(AdModel adModel, AdConfig2 adConfig, Context context) {
        if (adConfig != null) {
            adToken = adConfig.getToken();
        }
        if (adConfig != null) {
            adConfig.load();
        }

        View view = this.viewFactory.getView();
        if (view instanceof VirtualLayoutView) {
            LayoutNode root = ((VirtualLayoutView) view).getVirtualView();

            if (root != null) {

                LayoutNode homeLay = root.findNode("homeLay");
                this.homeLayout = homeLay;
                if (homeLay != null) {
                    homeLay.setVisibility(1);
                }

                rewardController.initViews(this, root);

                LayoutNode media = root.findNode("mediaArea");
                if (media instanceof VideoMediaView) {
                    mediaView = (VideoMediaView) media;

                    // 默认自动播放
                    mediaView.setAutoPlay(true);

                    VideoInfo video = adModel.getVideoInfo();
                    if (video != null) {
                        mediaView.setVideoWidth(video.getWidth());
                        mediaView.setVideoHeight(video.getHeight());
                    }
                    mediaView.setAdId(adModel.getAdId());
                    mediaView.setSourceKind(adModel.getSourceKind());
                    // muted and audioOn come from the material, set by bindAd before this call.
                    if (!audioOn) {
                        mediaView.setPreviewVisible(false);
                    }
                    mediaView.setReadyToPlay(true);
                    mediaView.setMuted(muted);
                }

                // Mute icons are set only when the title type is 4; otherwise the mute node is set
                // to state 2. If the template has no icon names, two bundled images are used, and
                // icons are applied only when both load.
                boolean isVideoApp = AdTitleHelper.getTitleType(adModel) == 4;
                LayoutNode mute = root.findNode("mute");
                if (mute instanceof MuteView) {
                    muteView = (MuteView) mute;
                    if (isVideoApp) {
                        String mutedIconName = muteView.getMutedIcon();
                        String unmutedIconName = muteView.getUnmutedIcon();

                        if (StringUtils.isEmpty(mutedIconName) || StringUtils.isEmpty(unmutedIconName)) {
                            mutedIconName = "vivo_module_afk_ctrl_mute.png";
                            unmutedIconName = "vivo_module_afk_ctrl_vol_resume.png";
                        }
                        Bitmap mutedIcon = ResourceUtils.loadBitmap(context, mutedIconName);
                        Bitmap unmutedIcon = ResourceUtils.loadBitmap(context, unmutedIconName);

                        if (mutedIcon != null && unmutedIcon != null) {
                            muteView.setIcons(new Bitmap[]{mutedIcon, unmutedIcon});
                        }

                        if (muted) {
                            muteView.showMuted();
                        } else {
                            muteView.showUnmuted();
                        }
                    } else {
                        mute.setVisibility(2);
                    }
                }

                bindDislike(root, adModel, context);

                bindRewardViews(root);

                bindAppInfo(root, adModel);

                bindRating(root, adModel, context);

                rewardController.updateRatingInfo(context);

                LayoutNode buttonNode = root.findNode("ad_btn");
                if (buttonNode instanceof AdButtonView) {
                    adButton = (AdButtonView) buttonNode;
                    adButton.bindModel(adModel);
                }

                rewardController.bindAdButton();

                LayoutNode anim = root.findNode("anim");
                if (anim instanceof AnimView) {
                    animView = (AnimView) anim;
                    adRequestId = animView.getAnimId();
                    animView.setAnimListener(this);

                    LayoutNode animNode = root.findNode("animSlide");
                    animView.bindAnim(this.adItem, animNode);
                }
            }

            // bindAdInfo starts playback, so it runs only after the layout has been added to this
            // view.
            AdSnapshot snapshot = this.viewFactory;
            if (snapshot != null) {
                PageContext pageContext = snapshot.getPageContext();
                if (pageContext != null) {
                    pageContext.getTextCache().attach(0, this);
                    this.addView(view);
                    bindAdInfo(adModel);
                }
            }
        }
    }

    /**
     * Stores the video URL. When the URL is non-empty and a player exists, it configures the
     * player, sets viewListener and starts playback. playState is reset to 0 unless the style is 9
     * with a URL, which overrides the material value.
     */
    public final void bindAdInfo(AdModel adModel) {
        VideoInfo info = adModel.getVideoInfo();

        this.adTitle = "";
        if (info != null) {
            String url = info.getVideoUrl();
            adTitle = url;
            VideoMediaView mediaView = this.mediaView;
            if (!TextUtils.isEmpty(url) && mediaView != null) {
                mediaView.setVideoWidth(info.getWidth());
                mediaView.setVideoHeight(info.getHeight());
                mediaView.setAdId(adModel.getAdId());
                mediaView.setSourceKind(adModel.getSourceKind());
                mediaView.setMuted(muted);
                mediaView.setPlayListener(viewListener);
                mediaView.resumePlay();
                mediaView.startPlay();
            }
        }

        if (adModel.getStyle() != 9 || TextUtils.isEmpty(adTitle)) {
            this.playState = 0;
        }
    }

    /**
     * Finds the close text, divider and countdown nodes and sets each to state 2 at bind time. The
     * close text gets a default label when the template leaves it empty. markRewarded and
     * pauseCountdown toggle these nodes later.
     */
    public final void bindRewardViews(LayoutNode root) {
        LayoutNode rewardClose = root.findNode("rewardClose");
        if (rewardClose instanceof TextNode) {
            TextNode textNode = (TextNode) rewardClose;
            rewardClose.setVisibility(2);
            this.rewardCloseText = textNode;
            String closeText = this.rewardCloseText.getText();
            if (StringUtils.isEmpty(closeText)) {
                textNode.setText("关闭");
            }
        }

        LayoutNode rewardCloseDivider = root.findNode("rewardCloseDivider");
        if (rewardCloseDivider instanceof DividerView) {
            LayoutNode dividerNode = rewardCloseDivider;
            dividerNode.setVisibility(2);
            this.rewardCloseDivider = (DividerView) dividerNode;
        }

        LayoutNode rewardCountDown = root.findNode("rewardCountDown");
        if (rewardCountDown instanceof TextNode) {
            TextNode textNode = (TextNode) rewardCountDown;
            textNode.setVisibility(2);
            this.rewardCountDownText = textNode;
        }
    }

    /**
     * Without the required fields checked by AdValidator2, all six app-info nodes are set to state
     * 2. Otherwise each text node is filled only when the template left it empty. For example, a
     * package size of 20480 becomes 20MB through division by 1024, and the version gets a V
     * prefix.
     */
    public final void bindAppInfo(LayoutNode root, AdModel adModel) {
        LayoutNode appName = root.findNode("appName");
        LayoutNode versionName = root.findNode("versionName");
        LayoutNode pkgSize = root.findNode("pkgSize");
        LayoutNode privacy = root.findNode("privacy");
        LayoutNode permission = root.findNode("permission");
        LayoutNode devInfo = root.findNode("devInfo");

        if (!AdValidator2.hasRequiredFields(adModel)) {
            if (appName != null) {
                appName.setVisibility(2);
            }
            if (versionName != null) {
                versionName.setVisibility(2);
            }
            if (pkgSize != null) {
                pkgSize.setVisibility(2);
            }
            if (privacy != null) {
                privacy.setVisibility(2);
            }
            if (permission != null) {
                permission.setVisibility(2);
            }
            if (devInfo != null) {
                devInfo.setVisibility(2);
            }
        } else {
            AdDetailInfo detailInfo = adModel.getDetailInfo();
            if (appName instanceof TextNode) {
                TextNode textNode = (TextNode) appName;
                String text = textNode.getText();
                if (StringUtils.isEmpty(text)) {
                    String appNameText = detailInfo.getAppName();
                    textNode.setText(appNameText);
                }
            }

            if (versionName instanceof TextNode) {
                TextNode textNode = (TextNode) versionName;
                String text = textNode.getText();
                if (StringUtils.isEmpty(text)) {
                    String versionText = detailInfo.getVersionName();
                    String formattedVersion = " V" + versionText;
                    textNode.setText(formattedVersion);
                }
            }

            if (pkgSize instanceof TextNode) {
                TextNode textNode = (TextNode) pkgSize;
                String text = textNode.getText();
                if (StringUtils.isEmpty(text)) {
                    long packageSize = detailInfo.getPackageSize();
                    long packageSizeMB = packageSize / 1024L;
                    String sizeText = packageSizeMB + "MB";
                    textNode.setText(sizeText);
                }
            }

            if (privacy instanceof TextNode) {
                TextNode textNode = (TextNode) privacy;
                String text = textNode.getText();
                if (StringUtils.isEmpty(text)) {
                    textNode.setText("隐私");
                }
            }

            if (permission instanceof TextNode) {
                TextNode textNode = (TextNode) permission;
                String text = textNode.getText();
                if (StringUtils.isEmpty(text)) {
                    textNode.setText("权限");
                }
            }

            if (devInfo instanceof TextNode) {
                TextNode textNode = (TextNode) devInfo;
                String text = textNode.getText();
                if (StringUtils.isEmpty(text)) {
                    String developerInfo = detailInfo.getDevInfo();
                    textNode.setText(developerInfo);
                }
            }
        }
    }

    /**
     * The score is clamped to 4..5 before display, so 3.2 shows 4.0 and 5.6 shows 5.0. The
     * download count gets its suffix only when present. Without detail info, all five nodes are
     * set to state 2.
     */
    public final void bindRating(LayoutNode root, AdModel adModel, Context context) {
        AdDetailInfo detailInfo = adModel.getDetailInfo();
        LayoutNode rating = root.findNode("rating");
        LayoutNode ratingNum = root.findNode("ratingNum");
        LayoutNode ratingDivider = root.findNode("ratingDivider");
        LayoutNode downloadNum = root.findNode("downloadNum");
        LayoutNode downloadIcon = root.findNode("downloadIcon");

        if (detailInfo != null) {

            float score = detailInfo.getScore();
            if (score < 4.0F) {
                score = 4.0F;
            }

            if (score > 5.0F) {
                score = 5.0F;
            }

            if (rating instanceof RatingView) {
                ((RatingView) rating).setRating(score);
            }

            if (ratingNum instanceof TextNode) {
                TextNode textNode = (TextNode) ratingNum;
                String text = textNode.getText();
                if (StringUtils.isEmpty(text)) {
                    textNode.setText(String.valueOf(score));
                }
            }

            if (downloadNum instanceof TextNode) {
                TextNode textNode = (TextNode) downloadNum;
                String text = textNode.getText();
                if (StringUtils.isEmpty(text)) {
                    String downloadCount = detailInfo.getDownloadCount();
                    if (!StringUtils.isEmpty(downloadCount)) {
                        textNode.setText(downloadCount + "人");
                    }
                }
            }

            if (downloadIcon instanceof ImageNode2) {
                ImageNode2 imageNode = (ImageNode2) downloadIcon;
                String imageName = imageNode.getImageName();
                if (StringUtils.isEmpty(imageName)) {
                    Bitmap bitmap = ResourceUtils.loadBitmapFromResource(context, "vivo_module_biz_ui_download_gray.png");
                    imageNode.setImage(bitmap, true);
                }
            }

        } else {
            if (rating != null) {
                rating.setVisibility(2);
            }

            if (ratingNum != null) {
                ratingNum.setVisibility(2);
            }

            if (ratingDivider != null) {
                ratingDivider.setVisibility(2);
            }

            if (downloadNum != null) {
                downloadNum.setVisibility(2);
            }

            if (downloadIcon != null) {
                downloadIcon.setVisibility(2);
            }
        }
    }

    /**
     * Finds the dislike tag nodes, builds the tag text, and hands text and image to both this view
     * and the end presenter.
     */
    public final void bindDislike(LayoutNode root, AdModel adModel, Context context) {
        LayoutNode dislikeLay = root.findNode("dislikeLay");
        if (dislikeLay != null) {
            LayoutNode tagText = dislikeLay.findNode("tagText");
            if (tagText instanceof TextNode) {
                dislikeTagText = (TextNode) tagText;
            }

            LayoutNode tagImage = dislikeLay.findNode("tagImage");
            if (tagImage instanceof ImageNode2) {
                dislikeTagImage = (ImageNode2) tagImage;
            }
        }

        String title = adModel.getTitle();
        String desc = adModel.getDesc();
        if (desc == null) {
            desc = "";
        }
        String currentDesc = desc;
        Bitmap image = ImageCache.getInstance().getBitmap(adModel.getImageKey());

        // When no image is cached, a title prefix goes in front of the description: 4 characters
        // for wide text, else 8. A ten-letter narrow title therefore keeps its first 8.
        if (image == null && !TextUtils.isEmpty(title)) {
            if (AdTextChecker.isWideText(title)) {
                if (title.length() > 4) {
                    title = title.substring(0, 4);
                }
            } else if (title.length() > 8) {
                title = title.substring(0, 8);
            }
            currentDesc = title + currentDesc;
        }

        setDislikeTag(currentDesc, image);

        LayoutNode indicator = dislikeLay == null ? null : dislikeLay.findNode("indicator");
        if (indicator instanceof ImageNode2) {
            ImageNode2 indicatorImage = (ImageNode2) indicator;
            this.dislikeIndicator = indicatorImage;
            String indicatorName = this.dislikeIndicator.getImageName();
            if (StringUtils.isEmpty(indicatorName)) {
                Bitmap indicatorBitmap = ResourceUtils.loadBitmapFromResource(context, "vivo_module_feedback_arrow_down_white.png");
                indicatorImage.setImage(indicatorBitmap, true);
            }
        }

        rewardController.updateEndImage(currentDesc, image);
    }

    @Override
    public void onShakeEvent(LayoutNode node, boolean clicked, String token, int action, double angle, int rawX, int rawY, int downX, int downY) {
        AdClickInfo clickInfo = new AdClickInfo();
        clickInfo.setRawX(rawX)
                .setRawY(rawY)
                .setDownX(downX)
                .setDownY(downY)
                .setWebResult(AdActionType.AdWebResult.SHAKE);
        openClickTarget(null, clickInfo, token, this.adRequestId, this.adEventListener);
    }

    @Override
    public void onShakeClick(LayoutNode node, ClickParams clickParams, boolean clicked) {
        String reason = ShakeHelper.describe(node);
        AdClickInfo clickInfo = new AdClickInfo();
        clickInfo.setRawX(-999)
                .setRawY(-999)
                .setDownX(-999)
                .setDownY(-999)
                .setWebResult(AdActionType.AdWebResult.SHAKE);
        openClickTarget(clickParams, clickInfo, reason, this.adRequestId, this.adEventListener);
    }

    @Override
    public void onViewClick(LayoutNode node, boolean clicked, String token, int rawX, int rawY, int downX, int downY) {
        AdClickInfo clickInfo = new AdClickInfo();
        clickInfo.setRawX(rawX)
                .setRawY(rawY)
                .setDownX(downX)
                .setDownY(downY)
                .setWebResult(AdActionType.AdWebResult.CLICK);
        openClickTarget(null, clickInfo, token, this.adRequestId, this.adEventListener);
    }

    @Override
    public boolean onAction(ViewEvent eventData) {
        if (eventData != null) {
            LayoutNode viewBinding = eventData.node;
            if (viewBinding != null && eventData.container != null) {
                if (!dataLoaded) {
                    return true;
                }

                String actionName = viewBinding.getActionName();
                int rawX = eventData.rawX;
                int rawY = eventData.rawY;
                int downX = eventData.downX;
                int downY = eventData.downY;
                AdLog.info("DynamicRewardAdView", "actionName-->" + actionName + "  eventData.mView.getVisibility()--> " + eventData.view.getVisibility() + " eventData.mVB.decideFinalVisibility()--> " + eventData.node.getFinalVisibility());
                if ("adClick".equals(actionName)) {
                    boolean clicked = eventData.node.isClickEnabled();
                    String clickArea = "";
                    // clickArea comes from the node params JSON. Malformed JSON is logged and
                    // leaves clickArea empty.
                    if (!TextUtils.isEmpty(eventData.node.getParams())) {
                        String params = eventData.node.getParams();
                        if (!StringUtils.isEmpty(params)) {
                            try {
                                JSONObject jsonObj = new JSONObject(params);
                                clickArea = JsonStringReader.readString("clickArea", jsonObj);
                            } catch (Exception jsonEx) {
                                Log2.logError("DynamicRewardAdView", "" + jsonEx.getMessage());
                                clickArea = "";
                            }
                        }
                    }

                    AdClickInfo clickInfo = new AdClickInfo()
                            .setDeepLink(clicked)
                            .setRawX(rawX)
                            .setRawY(rawY)
                            .setDownX(downX)
                            .setDownY(downY)
                            .setWebResult(AdActionType.AdWebResult.CLICK);

                    openClickTarget(null, clickInfo, clickArea, this.adRequestId, adEventListener);
                } else if (!StringUtils.isEmpty(actionName)) {
                    eventData.node.isClickEnabled();
                    String clickArea = "";

                    if (!TextUtils.isEmpty(eventData.node.getParams())) {
                        try {
                            String params = eventData.node.getParams();
                            JSONObject jsonObj = new JSONObject(params);
                            clickArea = JsonStringReader.readString("clickArea", jsonObj);
                        } catch (Exception jsonEx) {
                            Log2.logError("DynamicRewardAdView", "process--> " + jsonEx.getMessage());
                        }
                    }

                    AdClickInfo clickInfo = new AdClickInfo()
                            .setRawX(rawX)
                            .setRawY(rawY)
                            .setDownX(downX)
                            .setDownY(downY)
                            .setPage(lastResult)
                            .setToken(this.adToken)
                            .setPosId(this.posId)
                            .setSourceType(1)
                            .setWebResult(AdActionType.AdWebResult.CLICK);

                    AdReporter.reportLandingClick(this.adItem, clickInfo, clickArea, String.valueOf(AdConstants.AdSdkConfig.sdkType), "", -1, this.adRequestId);
                }
                // The dislike dialog opens only while the indicator is in state 1. dialogLocation
                // 2 places it at the bottom, 3 at the top, and anything else in the center; y
                // gives the offset. Returning here skips the later name checks.
                if ("dislike".equals(actionName)) {

                    LayoutNode clickView = this.dislikeIndicator;
                    if (clickView != null && clickView.getVisibility() == 1) {

                        float offsetY = 0.0F;
                        boolean emptyParams = TextUtils.isEmpty(eventData.node.getParams());
                        int gravity = Gravity.CENTER;
                        if (!emptyParams) {
                            try {
                                JSONObject jsonObj = new JSONObject(eventData.node.getParams());
                                int location = JsonStringReader.readInt("dialogLocation", jsonObj);
                                if (location != 1) {
                                    if (location == 2) {
                                        gravity = Gravity.BOTTOM;
                                    } else if (location == 3) {
                                        gravity = Gravity.TOP;
                                    }
                                }
                                offsetY = JsonStringReader.readFloat("y", jsonObj);
                            } catch (Exception jsonEx) {
                                Log2.logError("DynamicRewardAdView", "process--> " + jsonEx.getMessage());
                            }
                        }

                        new DislikeDialog.Builder(this.context2).setAdModel(this.adItem).setAdToken(this.adToken).setShowListener(this.dialogShowListener).setDismissListener(this.dialogDismissListener).show(gravity, offsetY);
                    }
                    return true;
                }

                if ("videoPlay".equals(actionName)) {
                    LayoutNode layout = eventData.container.getVirtualView();
                    if (layout != null) {
                        LayoutNode mediaArea = layout.findNode("mediaArea");
                        if (mediaArea instanceof VideoMediaView) {
                            VideoMediaView videoView = (VideoMediaView) mediaArea;
                            videoView.startPlay();
                        }
                    }
                } else if ("videoPlay2".equals(actionName)) {
                    LayoutNode layout = eventData.container.getVirtualView();
                    if (layout != null) {
                        LayoutNode mediaArea = layout.findNode("mediaArea");
                        if (mediaArea instanceof VideoMediaView) {
                            VideoMediaView videoView = (VideoMediaView) mediaArea;
                            videoView.pausePlay();
                        }
                    }
                }

                // Toggles the shared muted flag and applies it to the player found in the event's
                // layout, not necessarily mediaView, then updates the mute icon.
                if ("mute".equals(actionName)) {
                    if (!muteAllowed)
                        return true;
                    LayoutNode root = eventData.container.getVirtualView();
                    if (root != null) {
                        LayoutNode mediaNode = root.findNode("mediaArea");
                        if (mediaNode instanceof VideoMediaView) {
                            VideoMediaView mediaView = (VideoMediaView) mediaNode;
                            muted = !muted;
                            mediaView.setMuted(muted);
                            LayoutNode muteNode = root.findNode("mute");
                            if (muteNode instanceof MuteView) {
                                MuteView muteView = (MuteView) muteNode;
                                if (muted) {
                                    muteView.showMuted();
                                } else {
                                    muteView.showUnmuted();
                                }
                            }
                        }
                    }
                } else if ("permission".equals(actionName)) {
                    AdReporter.reportPermissionClick(this.adItem, this.adToken);
                    showPermissionDialog(1);
                } else if ("privacy".equals(actionName)) {
                    AdReporter.reportPermissionClick(this.adItem, this.adToken);
                    showPermissionDialog(0);
                } else if ("rewardClose".equals(actionName)) {
                    AdLog.verbose("DynamicRewardAdView", "rewardClose");
                    onCloseAction();
                } else if ("close".equals(actionName)) {
                    AdLog.verbose("DynamicRewardAdView", "close");
                    onClickClose();
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Retention code 504 lands here and closes with the detail report.
     */
    public void onCloseClick() {
        closeWithReport();
    }

    /**
     * While the H5 page is not showing for a video ad, close returns to the video: animation and
     * playback continue and the web page is dismissed. Otherwise the view closes with the final
     * report and a close click is reported. Exceptions are logged and swallowed.
     */
    public void onClickClose() {
        try {
            if (!this.h5Showing && this.isVideoAd) {
                if (this.animView != null) {
                    this.animView.startAnim();
                }

                if (this.mediaView != null) {
                    this.mediaView.continuePlay();
                }
                showHomeLayout();
                this.rewardController.dismissWebPage();
            } else {
                if (this.animView != null) {
                    this.animView.stopAnim();
                }
                this.finishAd(true);
                AdReporter.reportCloseClick(this.adItem, this.adToken);
            }
        } catch (Exception e) {
            Log2.logError("DynamicRewardAdView", "showSmartH5:onClick:-->" + e.getMessage());
        }
    }

    public void hideHomeLayout() {
        LayoutNode homeLay = this.homeLayout;
        if (homeLay != null) {
            homeLay.setVisibility(2);
        }
    }

    public void showHomeLayout() {
        LayoutNode homeLay = this.homeLayout;
        if (homeLay != null) {
            homeLay.setVisibility(1);
        }
    }

    /**
     * Switches to the H5 page. reload false pauses playback first; finishAdFlow passes true after
     * releasing the player. With a close delay, a provisional control appears first: showClose
     * once the page has started without failing, else showCloseButton. showClose is then forced
     * after closeDelaySeconds, e.g. 3 gives 3000.
     */
    public final void showSmartH5Dialog(boolean reload, int type) {
        try {
            this.h5Showing = reload;

            if (!reload && this.mediaView != null) {
                this.mediaView.pausePlay();
            }
            if (this.animView != null) {
                this.animView.pauseAnim();
            }

            if (this.rewardController != null) {
                if (this.closeDelaySeconds > 0L) {
                    if (!this.smartH5Ready && this.smartEnabled) {
                        this.rewardController.showClose();
                    } else {
                        this.rewardController.showCloseButton();
                    }

                    this.hideHomeLayout();
                    this.rewardController.showWebPage();
                    this.rewardController.setWebProgress(type);
                    this.mainHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            DynamicRewardAdView.this.rewardController.showClose();
                        }
                    }, this.closeDelaySeconds * 1000L);
                } else {
                    this.hideHomeLayout();
                    this.rewardController.showWebPage();
                    this.rewardController.setWebProgress(type);
                    this.rewardController.showClose();
                }
            }

        } catch (Exception e) {
            Log2.logError("DynamicRewardAdView", "showSmartH5:-->" + e.getMessage());
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean eventResult = super.dispatchTouchEvent(ev);
        this.touchRawX = (int) ev.getRawX();
        this.touchRawY = (int) ev.getRawY();
        return eventResult;
    }

    @Override
    public void bindAd(AdModel adModel, BackUrlInfo backUrlInfo, String adToken, int sourceType, int position) {

        this.adItem = adModel;
        this.backUrlInfo = backUrlInfo;
        this.adToken = adToken;
        this.posId = adModel.getPosId();
        this.sourceType = sourceType;
        this.isVideoAd = OtherStringUtils.isVideoAd(adModel);

        AdMaterial material = adModel.getMaterial();
        if (material != null && this.context2 != null) {

            if (adModel.getMaterial().getAdType() == 1 && adModel.getMaterial().getPlayMode() != 1) {
                adPresenter = new RewardAdDialog(context2, adModel.getMaterial().getSmartConfig());
            } else {
                adPresenter = new DefaultPresenter(context2);
            }

            this.muted = adModel.getMaterial().isMuted();
        }

        if (this.adPresenter != null) {
            this.adPresenter.bindAdData(adModel);
        }

        // Clicks stay blocked until the video is prepared or fails.
        this.resetReady();

        AdMaterial adMaterial = adModel.getMaterial();
        if (adMaterial != null) {
            this.smartMode = NetworkUtils.checkFlag(adMaterial.getTypeCode(), 3) == 1;

            this.rewardThresholdPercent = adMaterial.getThresholdPercent();
            this.stallCheckInterval = adMaterial.getStallInterval();
            adMaterial.reset();
            this.rewardDuration = adMaterial.getRewardDuration();
            this.closeDelaySeconds = adMaterial.getCloseDelay();
            this.audioOn = adMaterial.isAudioOn();
            this.playState = adMaterial.getPlayState();
            this.muted = adMaterial.isMuted();
        }

        // The end presenter gets its data before bindVirtualView calls its initViews and bind
        // methods.
        this.rewardController.bindData(adModel, adToken, backUrlInfo, sourceType, position);

        bindVirtualView(adModel, null, this.context2);

        this.rewardController.setWebPaused(this.isVideoAd);
        this.rewardController.setWebEnabled(fullScreen);
        this.rewardController.setWebNavigable(muted);

        if (this.mediaView != null) {
            this.mediaView.setMuted(muted);
        }

        // End-card web callbacks. A page start marks loading. A click in full-screen mode is
        // reported with action 6 and -999 coordinates. A failure either clears the pending flag in
        // full screen, or marks smartH5Ready and sends the report with code 2 once.
        this.rewardController.setWebClient(new EndCardListener() {
            public boolean reported = false;

            @Override
            public void onPageStarted() {
                dataPending = true;
                smartEnabled = true;
            }

            @Override
            public void onAdClick(int placement, boolean interact, AdActionType.AdWebResult webResult) {
                if (fullScreen) {
                    AdClickInfo clickInfo = new AdClickInfo()
                            .setRawX(-999)
                            .setRawY(-999)
                            .setDownX(-999)
                            .setDownY(-999)
                            .setHeightRatio(0.0)
                            .setWidthRatio(0.0)
                            .setAction(6)
                            .setReportType(1)
                            .setWebResult(webResult);

                    reportClick(clickInfo, false, "", -1);
                    if (rewardListener != null) {
                        rewardListener.onAdClicked();
                    }
                }
            }

            @Override
            public void onPageFailed(String processedUrl) {
                if (fullScreen) {
                    dataPending = false;
                } else {
                    smartH5Ready = true;

                    if (!reported) {
                        AdReporter.reportDislike(adItem, "2", adToken, "");
                        reported = true;
                    }
                }
            }

            @Override
            public void onPageFinished() {
            }
        });
        rewardController.loadWebPage();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        windowFocused = hasFocus;

        if (hasFocus) {
            VideoMediaView videoView = mediaView;
            boolean shouldResume = resumePending && videoView != null;
            if (shouldResume) {
                videoView.resumePlay();
                resumePending = false;
            }
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Added again on each attach, so the pre-draw show check can run again.
        getViewTreeObserver().addOnPreDrawListener(preDrawListener);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        getViewTreeObserver().removeOnPreDrawListener(preDrawListener);
    }

    @Override
    public void release() {
        // Reports the end with the animation's position and time, or zeros when there is no
        // animation. It then stops timers, records the close time, and releases the end presenter
        // and the view factory.
        AnimView anim = this.animView;
        double animX;
        double animY;
        double animTime;
        if (anim != null) {
            animX = anim.getAnimX();
            animY = this.animView.getAnimY();
            animTime = this.animView.getAnimTime();
        } else {
            animX = 0.0;
            animY = 0.0;
            animTime = 0.0;
        }
        AdReporter.reportEnd(adItem, adToken, animX, animY, animTime);
        this.stopTimers();
        AdTaskScheduler.getInstance().recordClose(this.requestTime);
        this.rewardController.release();
        AdSnapshot snapshot = this.viewFactory;
        if (snapshot != null) {
            snapshot.release();
        }
    }

    @Override
    public void setMediaListener(AdVideoCallback mediaListener) {
        this.mediaListener = mediaListener;
    }

    @Override
    public void setRewardVideoAdListener(AdListener rewardListener) {
        this.rewardListener = rewardListener;
    }

    @Override
    public void onPause() {
        if (this.mediaView != null) {
            this.mediaView.pausePlay();
        }

        this.rewardController.pauseWeb();
        this.rewardController.setWebNavigable(true);
    }

    @Override
    public void onResume() {
        // Nothing resumes while a dialog is up, nor after a playback error unless its resume is
        // pending. A pending resume restarts the player and seeks to the position saved on error.
        // Once the end card is showing, the web page resumes in place of the video.
        if (!dialogShowing) {
            if (errored && !resumePending) return;
            VideoMediaView mediaView = this.mediaView;
            boolean shouldResume = resumePending && mediaView != null;
            if (shouldResume) {
                resumePending = false;
                mediaView.stopPlay();
                mediaView.seekTo(playPosition);
            }

            if (!this.rewardController.isEndCardShown()) {
                if (mediaView != null) {
                    mediaView.continuePlay();
                }
            } else {
                this.rewardController.resumeWeb();
                // Restores the navigability that bindAd set from muted, undoing the true set in
                // onPause.
                this.rewardController.setWebNavigable(this.muted);
            }
        }
    }

    /**
     * Shows a close hint only before the end flow starts; canCloseNow picks the wording.
     */
    public void showCloseHint() {
        if (!endCardShown && getContext() != null) {
            if (canCloseNow()) {
                showToast("请点击关闭按钮进行关闭");
            } else {
                showToast("请待关闭按钮出现进行关闭");
            }
        }
    }

    /**
     * Notifies onAdShow, stamps the show time on the tag and the model, then sends the exposure
     * and show-event reports with the view's location from IdGenerator.
     */
    public final void onRewardShow() {
        if (rewardListener != null) {
            rewardListener.onAdShow();
        }

        requestTime = System.currentTimeMillis();
        setTag(538120228, requestTime);
        adItem.setShowTime(requestTime);
        adItem.recordShowStart(requestTime);

        AdReporter.reportExposure(adItem, adToken, posId, String.valueOf(AdConstants.AdSdkConfig.sdkType), 1, adRequestId, this.playState);
        int[] pos = IdGenerator.getLocation(this);
        AdEventReporter.reportShowEvent(adItem, AdActionType.ActionKind.SHOW, pos[0], pos[1], pos[2], pos[3], adToken);
        ExposureReporter.report();
    }

    @Override
    public void onStart() {
        showCloseHint();
    }

    /**
     * Completion grants the reward if it is not yet granted. It reports play end with played and
     * total time, falling back to progress and duration once the player is gone. PLAYEND is sent
     * once, then timers stop and the flow ends.
     */
    public void onRewardComplete() {
        if (!rewarded) {
            rewarded = true;
            //激励验证和show仅回调一次
            if (rewardListener != null) {
                rewardListener.onRewardVerify();
            }

            markRewarded();
        }

        if (mediaListener != null) {
            mediaListener.onVideoComplete();
        }
        int playedSeconds = mediaView == null ? (int) progress : mediaView.getPlayedSeconds();
        int totalDuration = mediaView == null ? (int) duration : mediaView.getTotalDuration();
        AdReporter.reportPlayEnd(adItem, playedSeconds, totalDuration, 1, adToken, posId);
        if (!playEnded) {
            playEnded = true;
            AdEventReporter.reportPlayEvent(adItem, AdActionType.ActionKind.PLAYEND, adToken);
        }
        stopTimers();
        finishAdFlow(adItem);
    }

    /**
     * onAdClicked fires even when the Activity is finishing. The click is handled, its result kept
     * in lastResult, and reported only for a live Activity. The adToken parameter receives
     * adRequestId from callers and is passed on as the report's token argument, while clickInfo
     * gets the field value.
     */
    public final void openClickTarget(ClickParams clickParams, AdClickInfo clickInfo, String clickArea, String adToken, AdStateHelper.Listener listener) {

        if (this.rewardListener != null) {
            this.rewardListener.onAdClicked();
        }

        Context context = this.getContext();
        boolean isValidActivity = context instanceof Activity && !((Activity) context).isFinishing();
        if (isValidActivity) {
            clickInfo.setAction(-1).setClickType(-1).setToken(this.adToken).setPosId(this.posId).setBackUrl(this.backUrlInfo).setSourceType(1).setPosition(this.sourceType).setRequestMode(false);
            this.lastResult = AdStateHelper.handleClick(context, this.adItem, clickInfo, listener);
            this.reportLandingClick(clickParams, clickInfo, clickArea, "", -1, adToken);
        }
    }

    /**
     * eventType goes out as the click-area argument, and adToken as the report's token argument,
     * followed by sourceType and adType. The field adToken is used for the event and the click
     * info.
     */
    public void reportLandingClick(ClickParams clickParams, AdClickInfo info,
                                   String eventType, String adToken,
                                   int sourceType, String adType) {

        AdEventReporter.reportEvent(adItem, AdActionType.ActionKind.CLICK,
                info.rawX, info.rawY, info.downX, info.downY,
                -999, -999, -999, -999, clickParams, this.adToken, info.requestMode);

        info.setToken(this.adToken).setPage(this.lastResult).setPosId(this.posId).setSourceType(1);
        AdReporter.reportLandingClick(this.adItem, info, eventType, String.valueOf(AdConstants.AdSdkConfig.sdkType), adToken, sourceType, adType);
        AdTaskScheduler.getInstance().recordClick(this.requestTime);
    }

    /**
     * Returns true only on the first grant with a listener present. Without a listener, the flag
     * and the close text still change, but false is returned.
     */
    public final boolean triggerReward() {
        boolean rewardGranted = false;
        if (!this.rewarded) {
            this.rewarded = true;
            if (this.rewardListener != null) {
                this.rewardListener.onRewardVerify();
                rewardGranted = true;
            }

            this.markRewarded();
        }

        return rewardGranted;
    }

    public final void markDataLoaded() {
        this.dataLoaded = true;
    }

    /**
     * The cap is the total length in whole seconds or rewardDuration, whichever is smaller: 15999
     * with 30 gives 15, and 45000 with 30 gives 30.
     */
    public final void updateCountdownSecondsValue() {
        VideoMediaView videoView = mediaView;
        if (videoView != null) {
            countdownSeconds = Math.min(videoView.getTotalDuration() / 1000, rewardDuration);
        }
    }

    /**
     * The reward close action behaves exactly like a back press.
     */
    public void onCloseAction() {
        handleBackAction();
    }
}
