/*
 * Hosts a third-party rewarded video view inside this container and overlays a close, mute, tip
 * and reward-button layer on top of it. bindAd builds both the third-party view and the overlay,
 * which later clicks, ticks and close paths assume exist. A one-second progressTask chain, started
 * from the third-party listener or onResume, counts elapsed seconds until the reward threshold,
 * then grants the reward and drops the handler. Show, click and close paths all share startTime as
 * the key for AdTaskScheduler, so the show report sets it before clicks complete it and closing or
 * release cancels it.
 */
package ad.reward;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

import com.vivo.ad.model.AdDetailInfo;
import com.vivo.ad.model.AdMaterial;
import com.vivo.ad.model.AdModel;
import com.vivo.ad.model.AdStyleInfo;
import com.vivo.mobilead.model.AdActionType;
import com.vivo.mobilead.model.AdClickInfo;
import com.vivo.mobilead.model.BackUrlInfo;
import com.wrapper.ZkViewSDK;

import java.util.HashMap;
import java.util.Map;

import action.ActionEvent;
import action.ActionListener;
import action.AdReportUtils;
import cache.ImageCache;
import ad.callback.AdListener;
import config.AdConstants;
import error.AdError2;
import exposure.ExposureReporter;
import listener.AdClickListener;
import listener.AdVideoCallback;
import listener.InteractiveRetainListener;
import listener.RetainDialogListener;
import ad.overlay.AdEventReporter;
import ad.overlay.AdReporter;
import ad.overlay.AdStateHelper;
import ad.overlay.AdTaskScheduler;
import ad.overlay.AdValidator2;
import ad.overlay.IdGenerator;
import ad.overlay.NetworkUtils;
import task.AsyncTask;

/**
 * 激励视频容器，承载三方广告视图与控制浮层
 */
public class RewardVideoView extends AdContainerView {

    /**
     * Created only in bindAd when a model is given; the timer, listeners and report methods call
     * it without null checks, so bindAd must run with a non-null model before any of them fire.
     */
    public RewardOverlayLayout controlView;
    
    // 广告数据
    public AdModel adModel;
    /**
     * Together with requestId, position and backUrlInfo, copied into every AdClickInfo built in
     * this class so that all click paths report the same identifiers.
     */
    public int bizType;
    public int position;
    public BackUrlInfo backUrlInfo;
    public String requestId;

    
    // 播放状态
    public boolean shown;
    /**
     * Set by the retain dialog's pause and cleared by its continue; while true, onResume neither
     * restarts the player nor the timer.
     */
    public boolean paused;
    /**
     * Starts from the material's default mute setting and flips on each mute toggle; onPause
     * passes true to the player without changing this field.
     */
    public boolean muted;
    /**
     * Set once the third-party listener reports its error; together with rewardGiven it lets the
     * close button close directly instead of showing the reward dialog.
     */
    public boolean videoError;
    /**
     * Set by the first of the timer threshold or a retain-dialog click, so onRewardVerify fires at
     * most once per view.
     */
    public boolean rewardGiven;
    
    // 时间相关
    public int videoDuration;      // 视频总时长（秒）
    /**
     * Read from the material in bindAd; zero for both durations means the first tick already
     * reaches them.
     */
    public int rewardDuration;      // 奖励所需时长（秒）
    public int elapsedSeconds;      // 已播放时长（秒）
    /**
     * Stays 0 unless the show report runs with a non-zero link type; it keys the scheduler's
     * schedule, complete and cancel calls.
     */
    public long startTime = 0L;      // 广告开始时间
    
    // 视图相关
    public View adView;            // 三方SDK返回的广告视图
    
    // 监听器
    public AdVideoCallback mediaListener;
    /**
     * Receives show, click, reward and close callbacks; null is allowed and each call is guarded.
     */
    public AdListener rewardListener;
    
    // 定时器
    public Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Runs on the main looper once per second and re-posts itself while handler is non-null.
     * Example with rewardDuration 15 and videoDuration 30: ticks 1 to 14 update the countdown,
     * tick 15 grants the reward, shows the close icon and releases the handler, so the re-post
     * check fails and counting stops at 15.
     */
    public AsyncTask progressTask = new AsyncTask() {
        @Override
        public void execute() {
            // Incremented before any check, so the first tick after a restart already counts one
            // second.
            elapsedSeconds++;
            
            // 若达到奖励条件，触发奖励逻辑
            if (elapsedSeconds >= rewardDuration && !rewardGiven) {
                rewardGiven = true;
                if (rewardListener != null) {
                    rewardListener.onRewardVerify();
                }
                controlView.showCloseIcon();
                // Nulls the handler, which ends this chain and makes later onResume and listener
                // restarts skip the timer.
                releaseHandler();
            } else if (rewardGiven) {
                controlView.showCloseIcon();
            } else {
                // 更新关闭按钮倒计时
                controlView.updateCloseCountdown(rewardDuration, elapsedSeconds);
            }
            
            // 若播放完毕
            if (elapsedSeconds >= videoDuration) {
                // Only reached while ticks continue, so with rewardDuration below videoDuration
                // the chain stops before elapsedSeconds can reach videoDuration here.
                controlView.showCloseText();
            }
            
            // 设置下一次回调
            if (handler != null) {
                // Posted after the work of this tick, so a tick that released the handler
                // schedules nothing more.
                handler.postDelayed(progressTask, 1000);
            }
        }
    };

    // 三方SDK监听器
    public final ZkViewSDK.a_2 viewListener
            = new ZkViewSDK.a_2() {

        @Override
        public void j(Map params, String name, ZkViewSDK.b_2 element, int code, Map extras) {

        }

        // Builds a click record with detainArea false, lets AdStateHelper act on it, stamps the
        // result with click source 6, mode 1 and -999 area placeholders, then reports and notifies
        // the listener. An exception at any step is swallowed, so the later steps are skipped
        // silently.
        @Override
        public void b(Map params, String name, ZkViewSDK.b_2 element, int code, String message, int value, Map extras) {

            try {
                // Registers trackListener before the click is processed so that actions raised by
                // the click can be forwarded to this view's Activity.
                AdReportUtils.register(adModel, trackListener);
                AdClickInfo adClickInfo = new AdClickInfo()
                        .setRequestId(requestId)
                        .setAdId(adModel.getAdId())
                        .setBackUrlInfo(backUrlInfo)
                        .setPosition(position)
                        .setBizType(bizType)
                        .setDetainArea(false);
                final int result = AdStateHelper.processClick(getContext(), adModel, adClickInfo);

                adClickInfo.setClickResult(result)
                        .setClickSource(6)
                        .setClickMode(1)
                        .setAreaX(-999)
                        .setAreaY(-999)
                        .setAreaWidth(-999)
                        .setAreaHeight(-999)
                        .setResult(AdActionType.AdWebResult.CLICK);

                reportClick(adClickInfo);
                if (rewardListener != null) {
                    rewardListener.onAdClicked();
                }
            } catch (Exception e) {
                // 忽略点击处理中的异常
            }

        }

        @Override
        public void a(Map params, Map extras) {

        }

        @Override
        public void k(Map params, String name, ZkViewSDK.b_2 element, String message, int code, Map extras) {

        }

        @Override
        public void e(Map params, String name, int code, int value, int flag, Map extras) {

        }

        @Override
        public void g(Map params, String name, int code, int value, int flag, Map extras) {

        }

        @Override
        public void h(Map params, String name, int code, int value, int flag, Map extras) {

        }

        @Override
        public void f(Map params, String name, String message, int code, Map extras) {

        }

        @Override
        public void c(Map params, String name, int code, int value, Map extras) {

        }

        // Resets the countdown display to zero elapsed and restarts the tick chain. elapsedSeconds
        // itself is not reset, so the next tick continues from its current value.
        @Override
        public void d(Map params, String name, int code, Map extras) {
            controlView.updateCloseCountdown(rewardDuration, 0);

            if (handler != null) {
                // Clearing pending callbacks first keeps a single tick chain even if a timer was
                // already running.
                handler.removeCallbacksAndMessages(null);
                handler.postDelayed(progressTask, 1000);
            }

            AdReporter.reportEvent(adModel, "9", adModel.getPosId(), "2", 1, 0);
        }

        // Marks the video as failed, shows the close text and sends error 402135 to the media
        // listener, then reports the same code; afterwards a close click closes at once.
        @Override
        public void i(Map params, String name, Map extras) {
            videoError = true;
            controlView.showCloseText();
            if (mediaListener != null) {
                mediaListener.onVideoError(new AdError2(402135,"互动广告加载出错"));
            }
            AdReporter.reportEvent(adModel, "9", adModel.getPosId(), "2", 0, 402135);
        }

    };

    // 控制浮层回调
    public RetainDialogListener interactListener = new RetainDialogListener() {

        @Override
        public void onRetainStart() {

        }

        @Override
        public void onRetainClick(AdClickInfo adClickInfo) {
        }

        // Passes 0 as the trigger, so closeAd takes its non-504 reporting branch.
        @Override
        public void onRetainCancel() {
            closeAd(0);
        }

        @Override
        public void onRetainDismiss(AdClickInfo adClickInfo) {

        }

        @Override
        public void onRetainResume() {
            onResume();
        }

        // Flips the stored flag and passes it to the player; the overlay's mute UI is not updated
        // here.
        @Override
        public void onMuteToggle() {
            muted = !muted;
            ZkViewSDK.b().o(adView, muted);
        }

        // Before the reward is earned and without an error, the close button only shows the reward
        // dialog, so the user cannot leave through it directly.
        @Override
        public void onCloseClick() {
            if (videoError || rewardGiven) {
                closeAd(0);
            } else {
                controlView.showRewardDialog();
            }
        }

        // Clears paused before calling onResume, because onResume does nothing while paused is
        // true.
        @Override
        public void onRetainContinue() {
            paused = false;
            onResume();
        }

        // Sets paused first so that a later onResume from outside the dialog does not restart
        // playback while the dialog holds it.
        @Override
        public void onRetainPause() {
            paused = true;
            onPause();
        }
    };

    /**
     * Fires the show callback and show report once, on the first pre-draw in which this view is
     * shown; returning true lets each draw proceed.
     */
    public ViewTreeObserver.OnPreDrawListener preDrawListener = new ViewTreeObserver.OnPreDrawListener() {

        @Override
        public boolean onPreDraw() {
            if (!shown && isShown()) {
                shown = true;
                if (rewardListener != null) {
                    rewardListener.onAdShow();
                }
                reportShowEvent();
            }
            return true;
        }

    };

    /**
     * Handles clicks on the download bar wired in bindAd, marking them as detain-area,
     * non-fullscreen clicks with mode 2 and source 5 before processing and reporting.
     */
    public final AdClickListener clickListener = new AdClickListener() {

        @Override
        public void onClick(View view, AdClickInfo adClickInfo) {
            AdReportUtils.register(adModel, trackListener);
            adClickInfo.setFullScreen(false)
                    .setDetainArea(true)
                    .setRequestId(requestId)
                    .setAdId(adModel.getAdId())
                    .setBackUrlInfo(backUrlInfo)
                    .setPosition(position)
                    .setClickMode(2)
                    .setClickSource(5)
                    .setBizType(bizType);
            int clickResult = AdStateHelper.processClick(getContext(), adModel, adClickInfo);
            adClickInfo.setClickResult(clickResult);
            reportClick(adClickInfo);
            // 回调点击事件
            if (rewardListener != null) {
                rewardListener.onAdClicked();
            }
        }

    };

    //上报
    public ActionListener trackListener = new ActionListener() {

        // Forwards tracked actions only when the view's context is an Activity; otherwise the
        // event is dropped.
        @Override
        public void onAction(ActionEvent event) {
            Context context = getContext();
            if (context instanceof Activity) {
                AdReportUtils.handleAction(event, adModel, (Activity) context);
            }
        }

    };
    
    public RewardVideoView(Context context) {
        this(context, null);
    }
    
    public RewardVideoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
    
    /**
     * Each constructor funnels here; initViews is empty, so all real setup is deferred to bindAd.
     */
    public RewardVideoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }
    
    @Override
    public void initViews() {
    }

    /**
     * Stores the identifiers, then, for a non-null model, creates the third-party view, reads
     * durations and mute from the material, builds the overlay and wires the retain dialog
     * listeners. Set the media listener before calling this, since a failed view creation reports
     * to it here.
     */
    @Override
    public void bindAd(AdModel model, BackUrlInfo backUrlInfo, String requestId, int bizType, int position) {
        this.adModel = model;
        this.requestId = requestId;
        this.position = position;
        this.backUrlInfo = backUrlInfo;
        this.bizType = bizType;

        if (model != null) {
            // 添加第三方广告视图
            if (model.getVideoInfo() != null && !TextUtils.isEmpty(model.getVideoInfo().getVideoUrl())) {
                System.currentTimeMillis();
                // The view is created only when the context is an Activity; otherwise adView stays
                // null and the error branch below runs.
                if (context instanceof Activity) {
                    adView = ZkViewSDK.b().f((Activity) context, context.getApplicationContext(),
                            ImageCache.getInstance().getCachedFile(model.getVideoInfo().getVideoUrl()), true,
                            null, 0, null, viewListener);
                }
                if (adView != null) {
                    addView(adView);
                } else if (mediaListener != null) {
                    // Error 402129 goes to the media listener; the overlay is still built, so the
                    // user can close the ad.
                    mediaListener.onVideoError(new AdError2(402129, "视频播放出错，建议重试"));
                }
            }

            if (model.getMaterial() != null) {
                AdMaterial material = model.getMaterial();
                videoDuration = material.getVideoDuration();
                rewardDuration = material.getRewardDuration();
                // Option flag 2 chooses the boolean passed to the download bar; both branches
                // attach the same clickListener.
                if (1 == NetworkUtils.hasFlag(material.getOptions(), 2)) {
                    updateDownloadBar(model, true, clickListener);
                } else {
                    updateDownloadBar(model, false, clickListener);
                }
                muted = material.isDefaultMuted();
            }

            // Built after the material is read so that the mute UI starts from the material's
            // default.
            controlView = new RewardOverlayLayout(context);
            controlView.addCloseView(context);
            controlView.addMuteView(context, 0);
            controlView.setMuteUi(muted);
            RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            addView(controlView, rl);

            controlView.bindAdSimple(model, interactListener);
            controlView.addRewardButton(requestId);
            controlView.showTip("完成互动才能领取奖励");
            if (AdValidator2.isShowable(model)) {
                controlView.addInfoLayout(requestId);
            }
            // With no video duration, no tick needs to run before closing, so the close icon is
            // shown at once.
            if (videoDuration == 0) {
                controlView.showCloseIcon();
            }
            if (adView != null) {
                ZkViewSDK.b().o(adView, muted);
            }
            // Both binds need controlView, which was just created.
            bindRetainClick();
            bindRetainShow();
        }

    }
    
    /**
     * Restarts the player and the one-second timer unless the retain dialog paused it; with a
     * released handler only the player calls run.
     */
    @Override
    public void onResume() {
        // 恢复播放
        if (!paused) {
            ZkViewSDK.b().m(adView);
            ZkViewSDK.b().o(adView, muted);
            // 设置下一次回调
            if (handler != null) {
                handler.removeCallbacksAndMessages(null);
                handler.postDelayed(progressTask, 1000);
            }
        }
    }
    
    @Override
    public void onPause() {
        // 暂停播放
        ZkViewSDK.b().j(adView);
        // Passes true regardless of the muted field, which keeps the user's choice for the next
        // onResume.
        ZkViewSDK.b().o(adView, true);
        // 暂停所有定时任务，包括进度更新和倒计时
        if (handler != null) {
            // Removes every pending callback on this handler, stopping the tick chain until
            // onResume or the third-party listener restarts it.
            handler.removeCallbacksAndMessages(null);
        }
    }
    
    /**
     * Chooses the tip from whether the overlay's close control is already enabled.
     */
    @Override
    public void onStart() {
        // 提示关闭方式
        if(getContext() != null && controlView != null) {
            String label = controlView.isCloseEnabled() ? "请点击关闭按钮进行关闭" : "请待关闭按钮出现进行关闭";
            controlView.showTip(label);
        }
    }
    
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Paired with removal on detach so the pre-draw listener is attached only while the view
        // is in a window.
        getViewTreeObserver().addOnPreDrawListener(preDrawListener);
    }
    
    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        getViewTreeObserver().removeOnPreDrawListener(preDrawListener);
    }
    
    @Override
    public void setMediaListener(AdVideoCallback listener) {
        this.mediaListener = listener;
    }
    
    @Override
    public void setRewardVideoAdListener(AdListener listener) {
        this.rewardListener = listener;
    }
    
    /**
     * 关闭广告
     *
     */
    public final void closeAd(int triggerType) {
        // Notifies the listener before finishing the Activity, then reports the close with
        // arguments chosen by whether the trigger is 504.
        if (rewardListener != null) {
            rewardListener.onAdClose();
        }

        Context context = getContext();
        if (context instanceof Activity) {
            ((Activity) context).finish();
        }
        if (triggerType == 504) {
            AdReporter.reportVideoEvent(adModel, requestId, adModel.getAdId(), 1,
                    0, 7);
        } else {
            AdReporter.reportVideoEvent(adModel, requestId, adModel.getAdId(), 5,
                    0, 6);
        }

        // 取消任务
        AdTaskScheduler.getInstance().cancel(startTime);
    }
    
    /**
     * 释放定时器
     */
    public final void releaseHandler() {
        // Guarded so repeated calls are harmless; once null, the handler is not recreated anywhere
        // in this class.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }
    
    /**
     * Cancels the scheduled show task, detaches the pre-draw listener, hands adView to the SDK's
     * release call and unregisters click tracking for this model.
     */
    @Override
    public void release() {
        // 取消任务
        AdTaskScheduler.getInstance().cancel(startTime);
        // 移除ViewTreeObserver监听
        getViewTreeObserver().removeOnPreDrawListener(preDrawListener);
        // 释放三方广告资源
        ZkViewSDK.b().l(adView);
        AdReportUtils.unregister(adModel);
    }

    /**
     * 上报广告视图出现事件
     */
    public final void reportShowEvent() {
        // Reports the basic show at once; the detailed show report is immediate for link type 0
        // and otherwise deferred through AdTaskScheduler under a fresh startTime.
        AdMaterial material = adModel.getMaterial();
        AdReporter.reportAdShow(adModel, controlView.getIconStatus(), requestId, adModel.getAdId(),
                String.valueOf(AdConstants.AdSdkConfig.SDK_ID),
                position, -999);
        if (material != null && material.getLinkType() != 0) {
            // This timestamp is shared by the view tag, the model, the overlay and the scheduler,
            // so all of them key the same show.
            startTime = System.currentTimeMillis();
            setTag(538120228, Long.valueOf(startTime));
            adModel.setStartTime(startTime);
            controlView.setDSPLongKey(startTime);
            // The scheduled task measures the view's bounds when it runs rather than now.
            AdTaskScheduler.getInstance().schedule(RewardVideoView.this, material,
                    new AsyncTask() {
                        @Override
                        public void execute() {
                            AdReporter.reportAdShowDetail(adModel, controlView.getIconStatus(), requestId,
                                    adModel.getAdId(),String.valueOf(AdConstants.AdSdkConfig.SDK_ID), position, -999, Integer.MAX_VALUE, -1);
                            int[] loc = IdGenerator.getViewBounds(RewardVideoView.this);
                            AdEventReporter.reportShow(adModel, AdActionType.ActionKind.SHOW, loc[0], loc[1], loc[2], loc[3], requestId);
                        }
                    }, adModel);
        } else {
            AdReporter.reportAdShowDetail(adModel, controlView.getIconStatus(), requestId,
                    adModel.getAdId(),String.valueOf(AdConstants.AdSdkConfig.SDK_ID), position, -999, Integer.MAX_VALUE, -1);
            int[] loc = IdGenerator.getViewBounds(RewardVideoView.this);
            AdEventReporter.reportShow(adModel, AdActionType.ActionKind.SHOW, loc[0], loc[1], loc[2], loc[3], requestId);
        }

        // Flushed after both branches, including the deferred one, where only the basic show has
        // been reported so far.
        ExposureReporter.flush();
    }

    /**
     * 上报点击事件
     * 
     * @param clickInfo 点击信息
     */
    public final void reportClick(AdClickInfo clickInfo) {
        // Overwrites the identifiers even if the caller set them, so every reported click carries
        // this view's values.
        clickInfo.setRequestId(requestId)
                .setAdId(adModel.getAdId())
                .setPosition(position);

        AdReporter.reportClickInfo(adModel, controlView.getIconStatus(), clickInfo, String.valueOf(AdConstants.AdSdkConfig.SDK_ID));
        AdEventReporter.reportClick(adModel, AdActionType.ActionKind.CLICK,
                clickInfo.downX, clickInfo.downY, clickInfo.upX, clickInfo.upY,
                -999, -999, -999, -999,
                requestId, clickInfo.detainArea);

        // Completes the task keyed by startTime; with no scheduled show startTime is still 0.
        AdTaskScheduler.getInstance().complete(startTime);
    }

    /**
     * 绑定挽留弹窗上报
     */
    public final void bindRetainShow() {

        // Reports the retain dialog's appearance only when the model and its material are present.
        if (controlView != null) {
            controlView.setRetainReportShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialog) {
                    if (adModel != null && adModel.getMaterial() != null) {
                        AdReporter.reportRetainShow(1,
                                adModel.getMaterial().getAdSourceType(),
                                adModel,
                                requestId,
                                adModel.getAdId(),
                                String.valueOf(AdConstants.AdSdkConfig.SDK_ID),
                                1);
                    }
                }
            });
        }

    }

    /**
     * Actions 503 and 505 are treated as clicks inside the retain dialog and 504 as a close; other
     * codes are ignored.
     */
    public final void bindRetainClick() {

        if (controlView != null) {
            controlView.setInteractiveRetainClickListener(new InteractiveRetainListener() {

                @Override
                public void onInteractiveClick(AdClickInfo adClickInfo, int action) {

                    if (action == 503 || action == 505) {
                        AdReportUtils.register(adModel, trackListener);
                        Map<String, String> extra = new HashMap<>();
                        extra.put("bonusStyle", String.valueOf(10));

                        // 505 marks the click outside the detain area and 503 inside, in both the
                        // extra map and the click info.
                        if (action == 505) {
                            extra.put("detainArea", String.valueOf(0));
                            adClickInfo.setDetainArea(false);
                        } else {
                            extra.put("detainArea", String.valueOf(1));
                            adClickInfo.setDetainArea(true);
                        }

                        adClickInfo.setRequestId(requestId)
                                .setAdId(adModel.getAdId())
                                .setBackUrlInfo(backUrlInfo)
                                .setPosition(position)
                                .setBizType(bizType);
                        int clickResult = AdStateHelper.processClickWithListener(getContext(), adModel, adClickInfo, null);

                        // A retain-dialog click earns the reward if the timer has not, without
                        // waiting for rewardDuration.
                        if (!rewardGiven) {
                            rewardGiven = true;
                            // 触发奖励回调
                            if (rewardListener != null) {
                                rewardListener.onRewardVerify();
                            }
                            controlView.showCloseIcon();
                        }

                        // Down coordinates are reported as 0 here, unlike reportClick, which uses
                        // the recorded ones.
                        AdEventReporter.reportClick(adModel, AdActionType.ActionKind.CLICK,
                                0, 0,
                                adClickInfo.upX, adClickInfo.upY,
                                -999, -999,
                                -999, -999,
                                requestId, adClickInfo.detainArea);

                        // The code stays -1 only when the ad is neither template nor preview and
                        // has no detail info. Example: a non-template ad with detail info, not
                        // preferring deep links, whose package is not installed gives 1; if
                        // installed, style type 1 gives 3 and anything else 2.
                        int url = -1;
                        if (adModel.isTemplate() || adModel.isPreview()) {
                            url = 3;
                        } else {
                            AdDetailInfo detailInfo = adModel.getDetailInfo();
                            if (detailInfo != null) {
                                if (adModel.isPreferDeepLink()) {
                                    if (!NetworkUtils.isInstalled(getContext(), detailInfo.getDeepLinkUrl())) {
                                        url = 4;
                                    } else {
                                        url = 2;
                                    }
                                } else {
                                    if (!NetworkUtils.isInstalled(getContext(), detailInfo.getPackageName())) {
                                        url = 1;
                                    } else {
                                        AdStyleInfo style = adModel.getStyleInfo();
                                        if (style != null && 1 == style.getType()) {
                                            url = 3;
                                        } else {
                                            url = 2;
                                        }
                                    }
                                }
                            }
                        }

                        // Fills the remaining click fields only after the code is chosen, with
                        // mode 1 and source 4 for retain-dialog clicks.
                        adClickInfo.setOffsetX(0.0)
                                .setOffsetY(0.0)
                                .setClickMode(1)
                                .setClickResult(clickResult)
                                .setClickSource(4);
                        AdReporter.reportClickDetail(adModel, url, adClickInfo, String.valueOf(AdConstants.AdSdkConfig.SDK_ID), false, "", -999, extra);
                    } else if (action == 504) {
                        // Passes 504 so closeAd takes its dedicated reporting branch.
                        closeAd(504);
                    }

                }
            });
        }
    }

}
