/*
 * Loads a reward video ad through a server-side bid. requestAds runs on a background task, gathers
 * bid parameters from each enabled source and calls fetchAds. onAdsLoaded turns each returned ad
 * model into a source-specific RewardVideoAdBase via createAd. Those ads report into the shared
 * BidCollector, which calls back the listener field with a winner, an error or a report, while a
 * delayed run of the collector bounds the wait. The winner becomes currentAd, and price queries,
 * win notices, show and release all forward to it, doing nothing or returning defaults before a
 * winner exists.
 */
package app.ad.load;

import android.app.Activity;
import android.text.TextUtils;
import android.util.SparseArray;

import java.util.HashMap;
import java.util.List;

import ad.annotation.NotNull;
import ad.config.AdConstants.AdSdkConfig;
import ad.core.AdConfig2;
import ad.core.AdError2;
import ad.core.BidCollector;
import ad.core.LoadCallback;
import ad.data.AdLoadError;
import ad.data.PositionConfig;
import ad.overlay.AdCleanup;
import ad.overlay.AdReporter;
import ad.overlay.AdSdkHelper;
import ad.overlay.AdSdkManager;
import ad.overlay.MediationBidHelper;
import ad.overlay.SdkChecker;
import ad.overlay.SourceRecorder;
import ad.overlay.StringUtils;
import ad.overlay.ThreadUtils;
import ad.overlay.TimeoutUtil;
import ad.report.ReportInfo;
import ad.task.SafeTask;
import ad.task.TaskRunner;

public class BidAdLoader extends AdPresenterBase {
    /**
     * Source configs keyed by AdSdkConfig source type, read once for this position; requestAds
     * treats null or empty as a config failure.
     */
    public final HashMap<Integer, PositionConfig> adConfigs;
    /**
     * Gathers per-source results; it is both the listener each created ad reports to and the task
     * posted as the timeout.
     */
    public final BidCollector adBatch;

    /**
     * Created ads keyed by source type, so a second model of the same type replaces the first.
     */
    public final SparseArray<RewardVideoAdBase> loadedAds;

    /**
     * Winning ad, set only in listener.onSuccess; null means no ad is ready yet.
     */
    public RewardVideoAdBase currentAd;

    /**
     * Guards handleError so the app listener hears about at most one such failure.
     */
    public boolean failureReported;

    public BidAdLoader(Activity activity, AdConfig2 p, AdLoadListener l) {
        super(activity, p);
        adListener = l;
        adConfigs = TimeoutUtil.getSourceConfigs(p.getPositionId());
        adBatch = new BidCollector(adConfigs, requestId, p.getPositionId());
        loadedAds = new SparseArray<>();
    }

    @Override
    public void startLoad() {
        // 1 marks a plain load and 2 a bid; the value travels to fetchAds and to each ad's
        // onAdFetched.
        loadType = 1;
        requestAds();
    }

    @Override
    public boolean isBiddingEnabled() {
        return true;
    }

    @Override
    public void startBid() {
        loadType = 2;
        requestAds();
    }

    /**
     * Defaults to 1, so a loader used before startLoad or startBid behaves as a plain load.
     */
    public int loadType = 1;

    /**
     * Maps a source type to a fresh ad, or null when that source has no config, its SDK check
     * fails, or the type is unknown. Only the direct ad inherits the caller's extra and custom
     * data; the others get just their own position id.
     */
    public final RewardVideoAdBase createAd(int type) {
        AdConfig2 p;
        if (type == AdSdkConfig.DIRECT) {
            PositionConfig config = adConfigs.get(AdSdkConfig.DIRECT);
            if (config == null) {
                return null;
            }

            p = new AdConfig2.Builder(config.positionId)
                    .setExtraData(adParams.getExtraData())
                    .setCustomData(adParams.getCustomData())
                    .build();

            return new DirectAd(activity, p);
        } else if (type == AdSdkConfig.LOCATION) {
            PositionConfig config = adConfigs.get(AdSdkConfig.LOCATION);
            if (!SdkChecker.isLocationAvailable() || config == null) {
                return null;
            }
            p = new AdConfig2.Builder(config.positionId)
                    .build();
            return new LocationHelper(activity, p);

        } else if (type == AdSdkConfig.MEDIATION) {
            PositionConfig config = adConfigs.get(AdSdkConfig.MEDIATION);
            if (!SdkChecker.isMediationAvailable() || config == null) {
                return null;
            }
            p = new AdConfig2.Builder(config.positionId)
                    .build();
            return new MediationVideoAd(activity, p);
        } else if (type == AdSdkConfig.MEDIATION_CACHED) {
            PositionConfig config = adConfigs.get(AdSdkConfig.MEDIATION_CACHED);
            if (!SdkChecker.isMediationCachedAvailable() || config == null) {
                return null;
            }
            p = new AdConfig2.Builder(config.positionId)
                    .build();
            return new MediationCachedAd(activity, p);
        }
        return null;
    }

    /**
     * The direct source is mandatory: without its config the load fails with code 40212 even if
     * other sources are configured. Each optional source joins only when its SDK check passes and
     * it has a config, adding its bid parameters to one map (putAll, so a later source overwrites
     * equal keys) and its type to the report string; with only mediation enabled, for example, the
     * string is DIRECT and MEDIATION joined by a comma.
     */
    public final void requestAds() {
        TaskRunner.execute(new SafeTask() {
            @Override
            public void run() {
                if (adConfigs == null || adConfigs.isEmpty()) {
                    if (adListener != null) {
                        adListener.onAdFailed(new AdError2(40212, "广告配置未获取，请杀掉进程重新进应用尝试"));
                    }
                    return;
                }
                PositionConfig config = adConfigs.get(AdSdkConfig.DIRECT);

                if (config == null) {
                    if (adListener != null) {
                        adListener.onAdFailed(new AdError2(40212, "广告配置未获取，请杀掉进程重新进应用尝试"));
                    }
                    return;
                }
                HashMap<String, String> map = new HashMap<>();
                StringBuilder sb = new StringBuilder();
                sb.append(AdSdkConfig.DIRECT);

                PositionConfig config1 = adConfigs.get(AdSdkConfig.LOCATION);
                if (SdkChecker.isLocationAvailable() && config1 != null) {
                    map.putAll(AdSdkManager.getBidParams(config1.positionId, 8));
                    sb.append(",").append(AdSdkConfig.LOCATION);
                }

                config1 = adConfigs.get(AdSdkConfig.MEDIATION);
                if (SdkChecker.isMediationAvailable() && config1 != null) {
                    map.putAll(AdSdkHelper.getBidParams(config1.positionId));
                    sb.append(",").append(AdSdkConfig.MEDIATION);
                }

                config1 = adConfigs.get(AdSdkConfig.MEDIATION_CACHED);
                if (SdkChecker.isMediationCachedAvailable() && config1 != null) {
                    map.putAll(MediationBidHelper.getBidParams(config1.positionId));
                    sb.append(",").append(AdSdkConfig.MEDIATION_CACHED);
                }

                fetchAds(loadType, map);

                // The collector is posted as a delayed task to end the wait; onAdsLoaded removes
                // it when it reports no ads.
                ThreadUtils.postDelayed(adBatch, TimeoutUtil.getTimeout(4));
                AdReporter.reportBidRequest("1", sb.toString(), requestId, adParams.getPositionId(), 1, true);
            }
        });
    }

    /**
     * Records source info for the winner's type; a winner of any other subclass records nothing.
     */
    public final void reportCurrentAd() {
        if (currentAd instanceof DirectAd) {
            SourceRecorder.record(sourceInfo.get(AdSdkConfig.DIRECT));
        } else if (currentAd instanceof LocationHelper) {
            SourceRecorder.record(sourceInfo.get(AdSdkConfig.LOCATION));
        } else if (currentAd instanceof MediationVideoAd) {
            SourceRecorder.record(sourceInfo.get(AdSdkConfig.MEDIATION));
        } else if (currentAd instanceof MediationCachedAd) {
            SourceRecorder.record(sourceInfo.get(AdSdkConfig.MEDIATION_CACHED));
        }
    }

    /**
     * Callback from adBatch; onSuccess carries the winning source type, used as the key into
     * loadedAds.
     */
    public final LoadCallback listener = new LoadCallback() {
        @Override
        public void onSuccess(Integer position) {
            currentAd = loadedAds.get(position);

            if (currentAd != null) {
                currentAd.setToken(token);
                // Detaches the collector so the winner's later events go straight to the app
                // listeners.
                currentAd.setListener(null);
                currentAd.setAdListener(adListener);
                currentAd.setMediaListener(mediaListener);
                currentAd.setLoadTime(System.currentTimeMillis());

                // Direct and cached-mediation ads signal the video as cached at once; other
                // sources decide through notifyCachedIfReady.
                if (currentAd instanceof DirectAd || currentAd instanceof MediationCachedAd) {
                    if (mediaListener != null) {
                        mediaListener.onVideoCached();
                    }
                } else {
                    currentAd.notifyCachedIfReady();
                }

                reportCurrentAd();
            }
            // Cleanup runs whether or not the key matched an ad.
            AdCleanup.release(position, loadedAds);
        }

        @Override
        public void onError(int code, String msg) {
            if (adListener != null) {
                adListener.onAdFailed(new AdError2(code, msg));
            }
            // Null is passed because there is no winner.
            AdCleanup.release(null, loadedAds);
        }

        @Override
        public void onReport(ReportInfo r) {
            // An empty token keeps the stored one, which onSuccess hands to the winner.
            if (!TextUtils.isEmpty(r.token)) {
                token = r.token;
            }
            // The trailing true is where this differs from the preload loader's report.
            AdReporter.reportBidResult("1", r.sources, String.valueOf(r.winSource), r.winPrice, r.prices, r.token,
                    r.lossReason, r.extra, r.positionId, true);
        }
    };

    @Override
    public void release() {
        if (currentAd != null) {
            currentAd.release();
        }
    }

    @Override
    public void handleError(@NotNull AdLoadError error) {
        // Skips when there is no listener or a failure was already reported.
        if (adListener == null || failureReported) {
            return;
        }
        failureReported = true;
        adListener.onAdFailed(new AdError2(error.getCode(), error.getMessage()));
    }

    @Override
    public void handleFailure(@NotNull AdLoadError error) {
        super.handleFailure(error);
    }

    @Override
    public int getPrice() {
        if (currentAd == null) {
            // -1001 signals that no winner exists yet.
            return -1001;
        }
        return currentAd.getPrice();
    }

    @Override
    public String getPriceLevel() {
        if (currentAd == null) {
            return "";
        }
        return currentAd.getPriceLevel();
    }

    @Override
    public void b(int winnerPrice, int result) {
        if (currentAd != null) {
            currentAd.b(winnerPrice, result);
        }
    }

    @Override
    public void onAdsLoaded(@NotNull List<com.vivo.ad.model.b_2> dataList, long elapsedTime) {
        // An empty list or a null first entry fails at once, and the timeout task is removed so it
        // cannot fire afterwards.
        if (dataList.size() == 0 || dataList.get(0) == null) {
            handleFailure(new AdLoadError(40218, "没有广告，建议过一会儿重试",
                    requestId, null, null));
            ThreadUtils.removeTask(adBatch);
            return;
        }
        setAdList(dataList);
        adBatch.setCallback(listener);
        // The expected count is the number of returned models, set before the loop creates any ad.
        adBatch.setExpectedCount(dataList.size());
        for (int i = 0; i < dataList.size(); i++) {
            com.vivo.ad.model.b_2 adModel = dataList.get(i);
            int configType = StringUtils.getSourceType(adModel);
            // Null when the source is off or unconfigured; that model is then skipped and gets no
            // index.
            RewardVideoAdBase pb = createAd(configType);
            if (pb != null) {
                // Index i links the source type back to the model's position in dataList.
                adBatch.putSourceIndex(configType, i);
                loadedAds.put(configType, pb);
                pb.setListener(adBatch);
                pb.setPositionId(adParams.getPositionId());
                pb.setRequestId(requestId);
                pb.onAdFetched(loadType, adModel, elapsedTime);
            }
        }

        // Reached when every model was skipped; fails the same way as an empty list.
        if (loadedAds.size() == 0) {
            handleFailure(new AdLoadError(40218, "没有广告，建议过一会儿重试",
                    requestId, null, null));
            ThreadUtils.removeTask(adBatch);
        }
    }

    @Override
    public void sendWinNotification(int price) {
        if (currentAd != null) {
            currentAd.sendWinNotification(price);
        }
    }

    @Override
    public void show(Activity activity) {
        // markShown follows show, and both are skipped when no winner exists.
        if (currentAd != null) {
            currentAd.show(activity);
            currentAd.markShown();
        }
    }
}
