/*
 * Interactive reward ad container that stacks a RewardOverlayLayout over an AdWebView and counts
 * interactions from the web view toward a reward target. It also reports exposure, clicks, retain
 * events and closing. initViews, called from the base constructor, builds both views and wires the
 * web callback. bindAd must then store the ad, take the close and reward thresholds from
 * adItem.P(), load the web content and attach retain listeners. A pre-draw listener added on
 * attach fires the show callback and exposure report once. Closing finishes the host Activity,
 * notifies the listener, reports the close and stops the monitor keyed by startTime.
 */
package ad.reward;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;

import com.vivo.ad.model.w_2;
import com.vivo.mobilead.model.BackUrlInfo;

import java.util.HashMap;
import java.util.Map;

import ad.action.AdReportUtils;
import ad.listener.AdClickListener;
import ad.listener.AdVideoCallback;
import ad.listener.InteractiveRetainListener;
import ad.listener.RetainDialogListener;
import ad.overlay.AdClickTypeUtils;
import ad.overlay.AdReporter;
import ad.overlay.AdStateHelper;
import ad.overlay.AdTaskScheduler;
import ad.overlay.AdValidator2;
import ad.overlay.IdGenerator;
import ad.overlay.NetworkUtils;
import ad.task.AsyncTask;

public class RewardVideoAdView extends AdContainerView {

    public download2.AdWebView webView;
    /**
     * Carries the close, mute, progress, ad label and retain dialog; it is created in initViews
     * and added after webView so it draws on top.
     */
    public RewardOverlayLayout retainDialog;

    public com.vivo.ad.model.b_2 adItem;
    public AdVideoCallback mediaListener;
    public ad.callback.AdListener rewardAdListener;
    public String placementId;
    public com.vivo.mobilead.model.BackUrlInfo backUrlInfo;
    public int sourceType;
    public int position = 0;

    /**
     * clickCount counts onFinish callbacks from the web view; closeSeconds and rewardTarget
     * default to 12 and 15 until bindAd overrides them, and both are compared with clickCount, not
     * with elapsed time.
     */
    public int clickCount = 0;
    public int closeSeconds = 12;
    public int rewardTarget = 15;
    /**
     * loadFailed is set by the web callback's onStart and makes a close tap close at once; once
     * rewardVerified is true, neither the interaction count nor a retain click calls
     * onRewardVerify again.
     */
    public volatile boolean loadFailed = false;
    public volatile boolean rewardVerified = false;
    public volatile boolean muted = false;
    /**
     * userPaused is held while the retain dialog is shown so onResume does nothing; pageShown
     * limits the show callback to the first visible draw; autoPaused records that onPause stopped
     * playback.
     */
    public volatile boolean userPaused = false;
    public volatile boolean pageShown = false;
    public boolean autoPaused = false;
    /**
     * Set only on the deferred exposure path in reportExposure and used as the key for stopMonitor
     * and onMonitorClick; it stays 0 on the immediate path.
     */
    public long startTime = 0;

    public RewardVideoAdView(Context context) {
        this(context, null);
    }

    public RewardVideoAdView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RewardVideoAdView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Runs before every draw but acts only the first time the view is shown, and returning true
     * never cancels the draw.
     */
    public ViewTreeObserver.OnPreDrawListener preDrawListener = new ViewTreeObserver.OnPreDrawListener() {
        @Override

        public boolean onPreDraw() {
            if (!pageShown && isShown()) {
                pageShown = true;
                if (rewardAdListener != null) {
                    rewardAdListener.onAdShow();
                }
                reportExposure();
                ad.exposure.ExposureReporter.notifyShow();
            }
            return true;
        }
    };

    /**
     * Reason 0 takes the default branch of dismiss, so the close is reported with 5, 0, 6.
     */
    public final void closeAd() {
        dismiss(0);
    }

    /**
     * Always reports exposure start; then, when P() is null or its v() is 0, reports exposure and
     * the show event right away, otherwise hands the same two reports to
     * AdTaskScheduler.startMonitor as a task.
     */
    public final void reportExposure() {
        com.vivo.ad.model.e_2 material = adItem.P();
        int iconStatus = retainDialog.getIconStatus();
        AdReporter.reportExposureStart(adItem, iconStatus, placementId,
                adItem.m0(), String.valueOf(ad.config.AdConstants.AdSdkConfig.sdkType),
                position, -999);

        if (material == null || material.v() == 0) {
            AdReporter.reportExposure(adItem, retainDialog.getIconStatus(), placementId,
                    adItem.m0(), String.valueOf(ad.config.AdConstants.AdSdkConfig.sdkType),
                    position, -999,
                    Integer.MAX_VALUE, -1);

            // The four bound values are passed in order to reportShow.
            int[] pos = IdGenerator.getViewBounds(this);
            ad.overlay.AdEventReporter.reportShow(adItem, com.vivo.mobilead.model.b_2.a_2.SHOW, pos[0], pos[1],
                    pos[2], pos[3], placementId);
        } else {
            // The same timestamp goes to the view tag, the ad and the overlay, and later keys
            // stopMonitor and onMonitorClick.
            startTime = System.currentTimeMillis();
            setTag(538120228, startTime);

            adItem.Q(startTime);

            retainDialog.setDSPLongKey(startTime);

            AdTaskScheduler.getInstance().startMonitor(this, adItem.P(), new AsyncTask() {
                @Override
                public void safelyRun() {
                    AdReporter.reportExposure(adItem, retainDialog.getIconStatus(), placementId,
                            adItem.m0(), String.valueOf(ad.config.AdConstants.AdSdkConfig.sdkType),
                            position, -999,
                            Integer.MAX_VALUE, -1);

                    int[] pos = IdGenerator.getViewBounds(RewardVideoAdView.this);
                    ad.overlay.AdEventReporter.reportShow(adItem, com.vivo.mobilead.model.b_2.a_2.SHOW, pos[0], pos[1], pos[2],
                            pos[3], placementId);
                }
            }, adItem);
        }
    }

    /**
     * Only an Activity context is finished; otherwise dismiss still notifies and reports but the
     * host screen stays open.
     */
    public final void finishHostActivity() {
        Context context = getContext();
        if (context instanceof Activity) {
            ((Activity) context).finish();
        }
    }

    /**
     * Given to the overlay in bindAd; onRetainShow and onRetainDismiss bracket the retain dialog
     * with userPaused so onResume cannot restart play behind it.
     */
    public RetainDialogListener retainListener = new RetainDialogListener() {
        @Override
        public void onRetainShow() {
            userPaused = true;
            onPause();
        }

        @Override
        public void onRetainDismiss() {
            userPaused = false;
            onResume();
        }

        @Override
        public void onButtonClick(com.vivo.mobilead.model.a_2 clickInfo) {

        }

        @Override
        public void onCardClick(com.vivo.mobilead.model.a_2 clickInfo) {

        }

        @Override
        public void onClose() {
            closeAd();
        }

        // Before verification and without a load failure, the tap shows the retain dialog instead
        // of closing; after verification it reports a reward close, then closes; after a load
        // failure it closes with neither report.
        @Override
        public void onCloseClick() {
            if (!loadFailed) {
                if (!rewardVerified) {
                    retainDialog.showRetainDialog();
                    return;
                }
                AdReporter.reportRewardClose(adItem, placementId);
            }
            closeAd();
        }

        @Override
        public void onContinuePlay() {
            onResume();
        }

        @Override
        public void onVideoComplete() {

        }

        // Toggles the stored preference and applies it; onPause forces mute separately and
        // onResume restores this value.
        @Override
        public void onMuteClick() {
            muted = !muted;
            webView.setMute(muted);
        }

    };

    /**
     * Listener handed to the download bar in bindAd: it fills clickInfo with placement, position
     * and source, asks AdStateHelper.handleClick for the interactive style, tags A(5) and j(2),
     * then reports and calls onAdClicked.
     */
    public final AdClickListener actionClickListener = new AdClickListener() {
        @Override
        public void onClick(View view, com.vivo.mobilead.model.a_2 clickInfo) {

            // Bound per ad before the click is handled; release unbinds it again.
            AdReportUtils.bindActionListener(adItem, clickListener);

            clickInfo.h(AdClickTypeUtils.isButtonClick(adItem))
                    .l(true)
                    .o(placementId)
                    .g(adItem.m0())
                    .e(backUrlInfo)
                    .u(position)
                    .z(sourceType);

            int interactiveStyle = AdStateHelper.handleClick(getContext(), adItem, clickInfo);

            clickInfo.n(interactiveStyle)
                    .A(5)
                    .j(2);

            reportClickAction(clickInfo);

            if (rewardAdListener != null) {
                rewardAdListener.onAdClicked();
            }
        }
    };

    /**
     * Action events go to AdReportUtils.handleAction only when the context is an Activity;
     * otherwise they are dropped.
     */
    public ad.action.ActionListener clickListener = new ad.action.ActionListener() {
        @Override
        public void onAction(ad.action.ActionEvent event) {
            Context context = getContext();
            if (context instanceof Activity) {
                AdReportUtils.handleAction(event, adItem, (Activity) context);
            }
        }
    };

    /**
     * Codes 503 and 505 grant the reward if not yet granted and report a retain click, 504
     * dismisses with its own close values, and any other code is ignored; nothing is attached when
     * retainDialog is null.
     */
    public final void setRetainClickListener() {
        if (retainDialog == null) {
            return;
        }

        retainDialog.setInteractiveRetainClickListener(new InteractiveRetainListener() {
            @Override
            public void onRetainClick(com.vivo.mobilead.model.a_2 clickInfo, int i) {
                switch (i) {
                    case 503:
                    case 505:
                        AdReportUtils.bindActionListener(adItem, clickListener);
                        Map<String, String> params = new HashMap<>();
                        params.put("bonusStyle", String.valueOf(10));
                        boolean deeplinkFlag;
                        // 505 records detainArea 0, uses the area-click flag and sets l false; 503
                        // records detainArea 1, uses the button-click flag and sets l true.
                        if (i == 505) {
                            params.put("detainArea", String.valueOf(0));
                            deeplinkFlag = AdClickTypeUtils.isAreaClick(adItem);
                            clickInfo.l(false);

                        } else {
                            params.put("detainArea", String.valueOf(1));
                            deeplinkFlag = AdClickTypeUtils.isButtonClick(adItem);
                            clickInfo.l(true);
                        }

                        clickInfo.h(deeplinkFlag).o(placementId)
                                .g(adItem.m0())
                                .e(backUrlInfo)
                                .u(position)
                                .z(sourceType);

                        int interactiveStyle = AdStateHelper.handleClick(getContext(), adItem, clickInfo);

                        // 验证一次
                        if (!rewardVerified) {
                            rewardVerified = true;
                            if (rewardAdListener != null) {
                                rewardAdListener.onRewardVerify();
                            }

                            retainDialog.showRewardComplete();
                        }

                        ad.overlay.AdEventReporter.reportClick(adItem, com.vivo.mobilead.model.b_2.a_2.CLICK, 0, 0, clickInfo.f, clickInfo.g,
                                -999, -999, -999, -999, placementId, clickInfo.l);

                        // 根据安装状态计算实际点击类型
                        int realClickType = -1;
                        // realClickType is 3 when z0() or v0() holds. Otherwise, with detail info
                        // and c0() true, it is 2 if the f() package is installed, else 4. With
                        // c0() false it is 1 if the a() package is missing, else 3 when k().a() is
                        // 1 and 2 otherwise. It stays -1 when there is no detail info. For
                        // example, c0() false, app installed and k() null gives 2.
                        if (adItem.z0() || adItem.v0()) {
                            realClickType = 3;
                        } else {
                            w_2 detailInfo = adItem.j();
                            if (detailInfo != null) {
                                if (adItem.c0()) {
                                    if (NetworkUtils.isAppInstalled(getContext(), detailInfo.f())) {
                                        realClickType = 2;
                                    } else {
                                        realClickType = 4;
                                    }
                                } else {
                                    if (NetworkUtils.isAppInstalled(getContext(), detailInfo.a())) {
                                        com.vivo.ad.model.m_2 si = adItem.k();
                                        if (si != null && 1 == si.a()) {
                                            realClickType = 3;
                                        } else {
                                            realClickType = 2;
                                        }
                                    } else {
                                        realClickType = 1;
                                    }
                                }
                            }
                        }

                        // Retagged after handleClick with j(1), zero x and y and A(4), unlike the
                        // A(5) and j(2) used on the download bar path.
                        clickInfo.j(1)
                                .x(0).y(0)
                                .n(interactiveStyle)
                                .A(4);

                        AdReporter.reportRetainClick(adItem, realClickType,
                                clickInfo,
                                String.valueOf(ad.config.AdConstants.AdSdkConfig.sdkType),
                                false, "",
                                -999,
                                params);
                        break;
                    // dismiss reports this close with 1, 0, 7 instead of the default 5, 0, 6.
                    case 504:
                        dismiss(504);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * The retain show report needs both adItem and its P(), since it reads b0() from P().
     */
    public final void bindRetainShowReport() {
        retainDialog.setRetainReportShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                if (adItem != null && adItem.P() != null) {
                    AdReporter.reportRetainShow(1,
                            adItem.P().b0(),
                            adItem, placementId,
                            adItem.m0(),
                            String.valueOf(ad.config.AdConstants.AdSdkConfig.sdkType),
                            1);

                }
            }
        });
    }

    /**
     * Fields are stored first because reportExposure, click reports and dismiss read them later;
     * with a null adItem only the retain show report listener is attached, and the overlay and web
     * view stay unloaded.
     */
    @Override
    public void bindAd(com.vivo.ad.model.b_2 adItem, com.vivo.mobilead.model.BackUrlInfo backUrlInfo, String placementId, int sourceType, int position) {
        this.adItem = adItem;
        this.placementId = placementId;
        this.position = position;
        this.backUrlInfo = backUrlInfo;
        this.sourceType = sourceType;

        if (adItem != null) {
            if (this.adItem.P() != null) {
                com.vivo.ad.model.e_2 am = this.adItem.P();
                // s() and a() replace the 12 and 15 defaults; when P() is null the defaults stay.
                closeSeconds = am.s();
                rewardTarget = am.a();

                // F() is parsed with a default of 2, and the bar is shown only when the result is
                // 1.
                int downloadInterType = NetworkUtils.parseInt(am.F(), 2);

                boolean isShowDownLoadBar = (1 == downloadInterType);
                updateDownloadBar(adItem,
                        isShowDownLoadBar,
                        isShowDownLoadBar ? actionClickListener : actionClickListener);

                // The starting mute state from c0() is applied to both the overlay UI and the web
                // view below.
                muted = am.c0();
            }

            retainDialog.setAdData(adItem, retainListener);

            retainDialog.setPlacementId(placementId);

            retainDialog.setRetainTip("完成互动才能领取奖励");

            retainDialog.setMuteUi(muted);

            webView.loadAd(adItem, placementId, backUrlInfo, position, sourceType);
            webView.setMute(muted);

            if (AdValidator2.isShowable(adItem)) {
                retainDialog.showAdLabel(placementId);
            }

            // When closeSeconds comes out as 0, the reward-complete state is shown right away.
            if (closeSeconds == 0) {
                retainDialog.showRewardComplete();
            }

            setRetainClickListener();
        }

        bindRetainShowReport();
    }

    @Override
    public void release() {
        AdTaskScheduler.getInstance().stopMonitor(startTime);
        if (webView != null) {
            webView.destroy();
        }

        getViewTreeObserver().removeOnPreDrawListener(preDrawListener);

        AdReportUtils.unbindActionListener(adItem);
    }

    /**
     * Runs from the base constructor, so context is set but field-initialized listeners such as
     * retainListener and preDrawListener are still null here; the web callback reads fields only
     * when invoked.
     */
    @Override
    public void initViews() {
        retainDialog = new RewardOverlayLayout(context);
        retainDialog.addCloseView(context);
        retainDialog.addMuteView(context, 0);

        webView = new download2.AdWebView(context);

        webView.setWebCallback(new download2.DownloadStatusListener() {
            @Override
            public void onStart() {
                loadFailed = true;
                retainDialog.showCloseView();
                if (mediaListener != null) {
                    mediaListener.onVideoError(new ad.error.AdError2(402135, "互动广告加载出错"));
                }
                AdReporter.reportWebLoad(adItem, "9", adItem.I(), "1", 0, 402135);
            }

            @Override
            public void onProgress(int progress, boolean isFinish, com.vivo.mobilead.model.b_2.b_3 webResult) {

                com.vivo.mobilead.model.a_2 info = new com.vivo.mobilead.model.a_2().n(progress)
                        .x(-999)
                        .y(-999)
                        .B(-999)
                        .C(-999)
                        .A(6)
                        .j(1)
                        .f(webResult);
                reportClickAction(info);

                AdReportUtils.bindActionListener(adItem, clickListener);

                if (rewardAdListener != null) {
                    rewardAdListener.onAdClicked();
                }
            }

            @Override
            public void onFinish() {
                clickCount++;
                if (clickCount >= rewardTarget && !rewardVerified) {
                    rewardVerified = true;
                    if (rewardAdListener != null) {
                        rewardAdListener.onRewardVerify();
                    }
                    retainDialog.showRewardComplete();
                    webView.notifyRewardVerified();
                } else if (rewardVerified) {
                    retainDialog.showRewardComplete();
                } else {
                    retainDialog.updateProgress(rewardTarget, clickCount);
                }

                if (clickCount >= closeSeconds) {
                    retainDialog.showCloseView();
                }
            }

            @Override
            public void onFailed(String s) {
                if (!loadFailed) {
                    if (isShown() && !autoPaused) {
                        if (!webView.isStarted()) {
                            retainDialog.updateProgress(rewardTarget, 0);
                            webView.resumePlay();
                        }
                    }
                    AdReporter.reportWebLoad(adItem, "9", adItem.I(), "1", 1, 0);
                }
            }
        });

        // webView is added first and retainDialog second, so the overlay draws above the web
        // content.
        LayoutParams webViewLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(webView, webViewLayoutParams);

        LayoutParams retainDialogLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(retainDialog, retainDialogLayoutParams);
    }

    @Override
    public void onStart() {

    }

    /**
     * Adding the listener on attach and removing it on detach keeps it tied to the window; release
     * removes it as well.
     */
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        getViewTreeObserver().addOnPreDrawListener(preDrawListener);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        getViewTreeObserver().removeOnPreDrawListener(preDrawListener);
    }

    @Override
    public void onPause() {
        if (webView != null) {
            webView.pausePlay();
            autoPaused = true;
            webView.setMute(true);
        }
    }

    @Override
    public void onResume() {
        if (!userPaused) {
            if (webView != null) {
                webView.resumePlay();
                autoPaused = false;
                webView.setMute(muted);
            }
        }
    }

    @Override
    public void setMediaListener(AdVideoCallback mediaListener) {
        this.mediaListener = mediaListener;
    }

    @Override
    public void setRewardVideoAdListener(ad.callback.AdListener rewardAdListener) {
        this.rewardAdListener = rewardAdListener;
    }

    /**
     * Finishes the Activity before notifying onAdClose and reporting; reason 504 reports 1, 0, 7
     * and any other reason 5, 0, 6, then the monitor keyed by startTime is stopped.
     */
    public final void dismiss(int closeReason) {
        finishHostActivity();
        if (rewardAdListener != null) {
            rewardAdListener.onAdClose();
        }
        if (closeReason == 504) {
            AdReporter.reportClose(adItem, placementId, adItem.m0(),
                    1, 0,
                    7);
        } else {
            AdReporter.reportClose(adItem, placementId, adItem.m0(),
                    5, 0,
                    6);
        }
        AdTaskScheduler.getInstance().stopMonitor(startTime);
    }

    /**
     * Adds placement, m0() and position to clickInfo, reports it with the overlay icon status,
     * sends a CLICK event with its d, e, f and g, and records the click on the monitor keyed by
     * startTime.
     */
    public final void reportClickAction(com.vivo.mobilead.model.a_2 clickInfo) {
        clickInfo.o(placementId)
                .g(adItem.m0())
                .u(position);

        AdReporter.reportClick(adItem, retainDialog.getIconStatus(), clickInfo,
                String.valueOf(ad.config.AdConstants.AdSdkConfig.sdkType));
        ad.overlay.AdEventReporter.reportClick(adItem, com.vivo.mobilead.model.b_2.a_2.CLICK, clickInfo.d, clickInfo.e,
                clickInfo.f, clickInfo.g, -999, -999, -999, -999, placementId,
                clickInfo.l);

        AdTaskScheduler.getInstance().onMonitorClick(startTime);

    }
}
