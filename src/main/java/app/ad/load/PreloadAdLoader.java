/*
 * Loads a reward video ad by starting every enabled source in parallel instead of bidding. loadAds
 * creates one RewardVideoAdBase per available source, points each at the shared LoadCollector and
 * calls load on it. The collector calls back the listener field with a winner, an error or a
 * report, while a delayed run of the collector bounds the wait. The winner becomes currentAd, and
 * price, win notice, show and release calls forward to it, doing nothing or returning defaults
 * before one exists.
 */
package app.ad.load;

import android.app.Activity;
import android.text.TextUtils;
import android.util.SparseArray;

import java.util.HashMap;

import ad.config.AdConstants.AdSdkConfig;
import ad.core.AdConfig2;
import ad.core.AdError2;
import ad.core.LoadCallback;
import ad.core.LoadCollector;
import ad.data.PositionConfig;
import ad.overlay.AdCleanup;
import ad.overlay.AdReporter;
import ad.overlay.SdkChecker;
import ad.overlay.SourceRecorder;
import ad.overlay.ThreadUtils;
import ad.overlay.TimeoutUtil;
import ad.report.ReportInfo;

public class PreloadAdLoader extends AdPresenterBase {
    public HashMap<Integer, PositionConfig> adConfigs;
    public LoadCollector adBatch;

    /**
     * Ads keyed by source type, one per enabled source.
     */
    public SparseArray<RewardVideoAdBase> loadedAds;

    public RewardVideoAdBase currentAd;


    public PreloadAdLoader(Activity activity, AdConfig2 p, AdLoadListener l) {
        super(activity, p);
        adListener = l;
        adConfigs = TimeoutUtil.getSourceConfigs(p.getPositionId());
        loadedAds = new SparseArray<>();
        adBatch = new LoadCollector(adConfigs, requestId, p.getPositionId());
    }

    @Override
    public void startLoad() {
        // Load type 1 marks a plain load; startBid passes 2.
        loadAds(1);
    }


    /**
     * The direct ad needs only a config, while each other source also needs its SDK check. Only
     * the direct ad gets the caller's extra and custom data.
     */
    public final void loadAds(int loadType) {
        StringBuilder sb = new StringBuilder();

        if (adConfigs.get(AdSdkConfig.DIRECT) != null) {
            AdConfig2 param = new AdConfig2.Builder(adConfigs.get(AdSdkConfig.DIRECT).positionId)
                    .setExtraData(adParams.getExtraData())
                    .setCustomData(adParams.getCustomData())
                    .build();

            DirectAd ad = new DirectAd(activity, param);
            loadedAds.put(AdSdkConfig.DIRECT, ad);
            sb.append(AdSdkConfig.DIRECT).append(",");
        }

        if (SdkChecker.isLocationAvailable() && adConfigs.get(AdSdkConfig.LOCATION) != null) {
            AdConfig2 p = new AdConfig2.Builder(adConfigs.get(AdSdkConfig.LOCATION).positionId)
                    .build();

            LocationHelper n = new LocationHelper(activity, p);
            loadedAds.put(AdSdkConfig.LOCATION, n);
            sb.append(AdSdkConfig.LOCATION).append(",");
        }

        if (SdkChecker.isMediationAvailable() && adConfigs.get(AdSdkConfig.MEDIATION) != null) {
            AdConfig2 p = new AdConfig2.Builder(adConfigs.get(AdSdkConfig.MEDIATION).positionId)
                    .build();

            MediationVideoAd n = new MediationVideoAd(activity, p);
            loadedAds.put(AdSdkConfig.MEDIATION, n);
            sb.append(AdSdkConfig.MEDIATION).append(",");
        }

        if (SdkChecker.isMediationCachedAvailable() && adConfigs.get(AdSdkConfig.MEDIATION_CACHED) != null) {
            AdConfig2 p = new AdConfig2.Builder(adConfigs.get(AdSdkConfig.MEDIATION_CACHED).positionId)
                    .build();
            MediationCachedAd n = new MediationCachedAd(activity, p);
            loadedAds.put(AdSdkConfig.MEDIATION_CACHED, n);
            sb.append(AdSdkConfig.MEDIATION_CACHED).append(",");
        }

        // Counts distinct source types, since put replaces by key.
        int size = loadedAds.size();

        // sb ends with a trailing comma: with DIRECT and MEDIATION it reads DIRECT, MEDIATION and
        // a final comma, and the request report trims that last character. size > 0 means at least
        // one type was appended, so sb is not empty.
        if (size > 0) {
            adBatch.setCallback(listener);
            adBatch.setExpectedCount(size);
            // valueAt walks the ads in ascending key order.
            for (int i = 0; i < size; i++) {
                RewardVideoAdBase ad = loadedAds.valueAt(i);
                if (ad != null) {
                    ad.setListener(adBatch);
                    ad.setPositionId(adParams.getPositionId());
                    ad.setRequestId(requestId);
                    ad.load(loadType);
                }
            }
            // The collector doubles as the timeout task, posted after every ad has started
            // loading.
            ThreadUtils.postDelayed(adBatch, TimeoutUtil.getTimeout(4));

            // 广告请求上报
            AdReporter.reportRequest("1", sb.substring(0, sb.length() - 1), requestId, adParams.getPositionId());

        } else if (adListener != null) {
            // No source was enabled, so the load fails with code 40212.
            adListener.onAdFailed(new AdError2(40212, "广告配置未获取，请杀掉进程重新进应用尝试"));
        }
    }

    /**
     * Same source recording as the bid loader.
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
     * Same winner handling as the bid loader; only the report flag differs.
     */
    public LoadCallback listener = new LoadCallback() {
        @Override
        public void onSuccess(Integer position) {
            currentAd = loadedAds.get(position);

            if (currentAd != null) {
                currentAd.setToken(token);
                // Detaches the collector so the winner no longer reports into it.
                currentAd.setListener(null);
                currentAd.setAdListener(adListener);
                currentAd.setMediaListener(mediaListener);
                currentAd.setLoadTime(System.currentTimeMillis());

                if (currentAd instanceof DirectAd || currentAd instanceof MediationCachedAd) {
                    if (mediaListener != null) {
                        mediaListener.onVideoCached();
                    }
                } else {
                    currentAd.notifyCachedIfReady();
                }

                reportCurrentAd();
            }
            AdCleanup.release(position, loadedAds);
        }

        @Override
        public void onError(int code, String msg) {
            if (adListener != null) {
                adListener.onAdFailed(new AdError2(code, msg));
            }
            AdCleanup.release(null, loadedAds);
        }

        @Override
        public void onReport(ReportInfo r) {
            if (!TextUtils.isEmpty(r.token)) {
                token = r.token;
            }
            // The trailing false is where this differs from the bid loader's report.
            AdReporter.reportBidResult("1", r.sources, String.valueOf(r.winSource), r.winPrice, r.prices, r.token,
                    r.lossReason, r.extra, r.positionId, false);
        }
    };

    @Override
    public void release() {
        if (currentAd != null) {
            currentAd.release();
        }
    }

    @Override
    public void startBid() {
        loadAds(2);
    }

    @Override
    public int getPrice() {
        // -1001 means no winner exists yet.
        if (currentAd == null) {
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
        // Forwards to the winner, or does nothing without one.
        if (currentAd != null) {
            currentAd.b(winnerPrice, result);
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
        // show and markShown run only once a winner exists.
        if (currentAd != null) {
            currentAd.show(activity);
            currentAd.markShown();
        }
    }
}
