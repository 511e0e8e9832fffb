/*
 * Loads a carousel ad, renders it through ExpressAdFactory, and reloads it on a timer while it
 * stays on screen. I(timeout) checks the fetched ad data and queues a material request. The view
 * is then built either by the preload listener or by the ready callback c(...). renderCallback
 * either hands a new CarouselRenderer to the AdCallback or, during a reload, swaps the view into
 * the existing renderer. showListener reports exposure and starts a one-thread scheduler whose
 * refreshTask counts seconds and calls f0() when the count reaches the interval; clicks and failed
 * reloads share renderPending and retryCount to restart or retry loading.
 */
package ad.expressad;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import action.ActionEvent;
import action.ActionListener;
import action.AdCloseCallback;
import action.AdReportUtils;
import adview.AdViewListener;
import ad.annotation.NotNull;
import com.vivo.ad.model.b_2;
import com.vivo.ad.model.e_2;
import com.vivo.ad.view.m_2;
import com.vivo.mobilead.model.a_2;
import com.vivo.mobilead.unified.c_2;
import error.AdError2;
import exposure.ExposureReporter;
import ad.express.AdRenderView;
import listener.AdClickListener;
import listener.AdShowListener;
import ad.overlay.AdReporter;
import ad.overlay.AdStateHelper;
import ad.overlay.AdTaskScheduler;
import ad.overlay.AdTitleHelper;
import ad.overlay.AdValidator;
import ad.overlay.DensityUtils;
import ad.overlay.IdGenerator;
import ad.overlay.MainThreadPoster;
import ad.overlay.ThreadUtils;
import app.report.LoadListener;
import request.AdConfig2;
import request.AdError;
import request.AdRequest;
import request.AdRequestFactory;
import snapshot.AdSnapshot;
import task.AsyncTask;

public class CarouselAd extends c_2 {
    /**
     * Receiver for all app-facing events; onRendered does nothing at all when this is null, and
     * every other notification is skipped.
     */
    public AdCallback callback;
    /**
     * Latest view delivered to onRendered; the click, show and close paths read it.
     */
    public AdRenderView renderedView;
    /**
     * Reload attempts since the last resetCarousel; a() retries while it is below 3 and o() while
     * it is at most 3.
     */
    public int retryCount;
    /**
     * Once true, showListener no longer calls U() for this instance.
     */
    public boolean renderFailed;
    public CarouselRenderer carouselRenderer;
    public ScheduledExecutorService refreshExecutor;
    /**
     * Paired with refreshExecutor: startRefresh creates an executor only when both are unset, and
     * stopRefresh shuts one down only when both are set.
     */
    public boolean refreshScheduled;
    /**
     * Starts true so that ticks count before any visibility callback arrives.
     */
    public boolean visible = true;
    /**
     * Millisecond timestamp of the last delayed show report; AdTaskScheduler uses it as the key in
     * schedule, onAdClicked and cancel.
     */
    public long lastShowTime;
    /**
     * Incremented on every load request and sent as "carouselNums" with show and click reports.
     */
    public int carouselCount;
    /**
     * Set by a timer reload or a click, and never cleared here. After that, onRendered updates the
     * existing renderer, and a() and o() retry instead of failing.
     */
    public boolean renderPending;
    public int refreshIntervalSeconds;

    /**
     * Forwards view clicks to adClickListener and ignores other events.
     */
    public AdViewListener renderListener = new AdViewListener() {
        @Override
        public void onAdEvent(a_2 adClickInfo) {
        }

        @Override
        public void onViewClick(View view, a_2 adClickInfo) {
            adClickListener.onAdClick(view, adClickInfo);
        }
    };
    public AdClickListener adClickListener = new AdClickListener() {
        @Override
        public void onAdClick(View view, a_2 adClickInfo) {
            // With no ad data or click info, reporting is skipped but the callback below is still
            // told of the click.
            if (f != null && adClickInfo != null) {
                // A skipped click returns from onAdClick entirely, so the callback is not notified
                // either.
                if (AdValidator.shouldSkipClick(adClickInfo, f)) {
                    return;
                } else {
                    AdReportUtils.register(f, downloadListener);
                }

                // Stamps the click info with the position id, the c0() value and the media id
                // before it is reported.
                adClickInfo.h(false).o(b.getPositionId()).g(c0()).e(b.getMediaId()).u(0).z(h);

                int mhWeightType = AdStateHelper.getWeightType(a, f, adClickInfo);
                // Whether the click came from an m_2 view is passed on to reportClick.
                boolean isAdCheckShow2 = view instanceof m_2;
                boolean isIntoMiniWeb = renderedView != null && renderedView.isIntoMiniWeb();
                adClickInfo.n(mhWeightType);

                Map<String, String> showLocParams = new HashMap<>();
                showLocParams.put("carouselNums", String.valueOf(carouselCount));

                AdReporter.reportClick(f,
                        adClickInfo,
                        null,
                        isAdCheckShow2,
                        isIntoMiniWeb,
                        adClickInfo.n,
                        adClickInfo.m,
                        showLocParams);

                AdReporter.reportClickAction(f,
                        com.vivo.mobilead.model.b_2.a_2.CLICK,
                        adClickInfo.d,
                        adClickInfo.e,
                        adClickInfo.f,
                        adClickInfo.g,
                        null,
                        -999, -999,
                        -999, -999,
                        b.getPositionId(),
                        adClickInfo.l);

                // Every reported click then forces a fresh load through resetCarousel, so the
                // clicked ad is replaced.
                AdTaskScheduler.getInstance().onAdClicked(lastShowTime);
                resetCarousel();
            }
            if (callback != null) {
                callback.onAdClick(carouselRenderer);
            }
        }
    };

    public final ActionListener downloadListener = new ActionListener() {
        @Override
        public void onAction(ActionEvent event) {
            // Action events are handled only when the context is an Activity; otherwise they are
            // ignored.
            if (a instanceof Activity) {
                AdReportUtils.handleAction(event, f, (Activity) a);
            }

        }
    };
    public View.OnClickListener closeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (f != null && f.C() != null) {
                // The close flag is set before reporting, so repeated taps report the close only
                // once.
                if (!f.C().j()) {
                    f.C().f(true);

                    AdReporter.reportClose(f,
                            b.getPositionId(),
                            c0(),
                            -1, -1,
                            13);
                }
            }

            // Drops any delayed exposure still scheduled for the current show before the view
            // closes.
            AdTaskScheduler.getInstance().cancel(lastShowTime);
            renderedView.close();

            if (callback != null) {
                callback.onAdClose(carouselRenderer);
            }

        }
    };
    public AdShowListener showListener = new AdShowListener() {
        @Override
        public void onAdShow() {
            // U() fires at most once, and only when a callback exists, because renderFailed is set
            // only inside that branch.
            if (f != null &&
                    f.y0() == 2 &&
                    !J(f, q) &&
                    !renderFailed) {

                if (callback != null) {
                    renderFailed = true;
                    CarouselAd.this.U();
                }
            }

            D(f, true, q, 0);

            if (f != null) {
                int shownWidth = 0;
                int shownHeight = 0;
                int shownX = 0;
                int shownY = 0;

                // The bounds go to reportShow as left, top, right and bottom; with no view, all
                // four stay 0.
                if (renderedView != null) {
                    Rect bounds = renderedView.getBounds();
                    shownX = bounds.left;
                    shownY = bounds.top;
                    shownWidth = bounds.right;
                    shownHeight = bounds.bottom;

                    // A view less than 95 percent visible by IdGenerator's check is also reported
                    // as not visible.
                    if (!IdGenerator.isVisibleEnough(renderedView, 95)) {
                        AdReporter.reportNotVisible(f,
                                1,
                                b.getPositionId());
                    }
                }

                CarouselAd.this.reportShow(
                        shownX, shownY,
                        shownWidth, shownHeight
                );

                if (callback != null) {
                    callback.onAdShow(carouselRenderer);
                }

                ExposureReporter.report();
            }

            // Runs even without ad data, but startRefresh then only stops any running timer.
            CarouselAd.this.startRefresh();
        }
    };
    // Runs once per second; reloads the carousel when the tick count reaches the refresh interval
    public Runnable refreshTask = new AsyncTask() {
        @Override
        public void runTask() {
            // The counter starts at 0 and grows after the check, so with an interval of 30 the
            // reload fires on the 31st one-second run (tick values 0 through 30).
            if (visible) {
                if (refreshTicks == refreshIntervalSeconds) {
                    renderPending = true;
                    refreshTicks = 0;
                    // The timer stops before the reload; onRendered restarts it once the new view
                    // arrives.
                    stopRefresh();
                    CarouselAd.this.f0();
                }
            } else {
                // startRefresh then replaces the executor and, when ad data is valid, reads the
                // interval again from that data.
                refreshIntervalSeconds = 5;

                startRefresh();
            }

            refreshTicks = refreshTicks + 1;
        }
    };
    public int refreshTicks = 0;
    public AdRenderView.RenderListener renderCallback = new AdRenderView.RenderListener() {
        @Override
        public void onRendered(AdRenderView view) {
            if (callback != null) {
                if (view != null) {
                    renderedView = view;

                    // On a reload the new view goes into the existing renderer and the timer
                    // resumes. On the first render a renderer is created, given to onAdReady, and
                    // g0() follows.
                    if (renderPending) {
                        if (carouselRenderer != null) {
                            carouselRenderer.updateView(view);
                            startRefresh();
                        }
                    } else {
                        carouselRenderer = new CarouselRenderer(a, renderedView, CarouselAd.this);
                        callback.onAdReady(carouselRenderer);

                        CarouselAd.this.g0();
                    }
                } else {
                    // The error carries the ad's token and template ids when ad data exists,
                    // otherwise an empty token and null ids.
                    String token = "";
                    int[] templateIds = null;
                    if (f != null) {
                        token = f.I();
                        templateIds = f.w();
                    }
                    AdError FAIL_TO_RENDER =
                            new AdError(402126, "\u6e32\u67d3\u89c6\u56fe\u51fa\u73b0\u5f02\u5e38");
                    AdError2 renderError = new AdError2(
                            FAIL_TO_RENDER.getCode(),
                            FAIL_TO_RENDER.getMessage(),
                            token,
                            templateIds);
                    T(renderError);
                    CarouselAd.this.notifyRenderFailed(FAIL_TO_RENDER);
                }
            }

        }

        @Override
        public void onVisibilityChanged(boolean shown, boolean inViewport) {
            // Ticking runs only while the view is both shown and inside the viewport.
            visible = shown && inViewport;
            if (visible) {
                CarouselAd.this.startRefresh();
            } else {
                CarouselAd.this.stopRefresh();
            }
        }
    };
    /**
     * Closing cancels any delayed exposure, unregisters the action listener and stops the refresh
     * timer.
     */
    public AdCloseCallback closeCallback = new AdCloseCallback() {
        @Override
        public void onClose() {
            AdTaskScheduler.getInstance().cancel(lastShowTime);
            AdReportUtils.unregister(f);
            CarouselAd.this.stopRefresh();
        }
    };

    public CarouselAd(Context context, AdConfig2 config, AdCallback callback) {
        super(context, config);
        this.callback = callback;
    }

    /**
     * Public load entry that counts the request and passes the caller's extra params on to C.
     */
    public void onCarouselAdRequested(HashMap<String, String> params) {
        ++carouselCount;
        C(1, 1, -1, false, params);
    }

    @Override
    public boolean I(long timeout) {
        // The timeout is kept in r because c() later builds its snapshot with it.
        r = timeout;
        Y();
        f.C().b(1);
        // Missing material is reported as error 40219 through a(), which retries instead if a
        // reload is pending.
        if (!isAdDataValid(f)) {
            a(new AdError2(40219, "\u6ca1\u6709\u5e7f\u544a\u7d20\u6750\uff0c\u5efa\u8bae\u91cd\u8bd5", c, f.I(), f.w()));
            return false;
        } else {
            List<String> links = new ArrayList<>();

            try {
                // URLs from e0() are collected only when O() has no h() value; any exception
                // leaves the list empty.
                if (f.O() == null || TextUtils.isEmpty(f.O().h())) {
                    List<String> emUrl = f.e0().b();
                    links.addAll(emUrl);
                }
            } catch (Exception ignored) {
            }

            // When f.z() is set and the API level is above 22, a built request is submitted and
            // kept in t for the snapshot.
            if (f.z() != null && Build.VERSION.SDK_INT > 22) {
                t = ThreadUtils.submitTask(AdRequestFactory.getInstance().withAd(f).build(DensityUtils.getScreenInfo(a)));
            }

            AdRequest request;
            // With no URLs the view is built straight from the preload listener. onStart and
            // onLoaded both build it with the same snapshot, and the request below only fetches
            // the cached material key with a fixed 10000 timeout.
            if (links.isEmpty()) {
                final AdSnapshot snapshot = this.x(false, t, timeout, s);
                IdGenerator.preload(
                        f,
                        new LoadListener() {
                            @Override
                            public void onStart() {
                                ExpressAdFactory.create(a, f, b, closeClickListener, adClickListener, showListener, renderCallback, renderListener, snapshot, closeCallback);
                            }

                            @Override
                            public void onLoaded(AdError2 error) {
                                ExpressAdFactory.create(a, f, b, closeClickListener, adClickListener, showListener, renderCallback, renderListener, snapshot, closeCallback);
                            }
                        });
                List<String> cacheKeys = new ArrayList<>();
                String materialCacheKey = AdTitleHelper.getCacheKey(f);
                if (!TextUtils.isEmpty(materialCacheKey)) {
                    cacheKeys.add(materialCacheKey);
                }

                request = AdRequest.create().withTimeout(10000L).withAd(f).withUrls(cacheKeys);
            } else {
                IdGenerator.preload(f, null);
                // With URLs, the request uses the caller's timeout, flags whether f.z() is null
                // and reports back to this object.
                request = AdRequest.create().withAd(f).withTimeout(timeout).withUrls(links).withFlag(f.z() == null).withListener(this);
            }

            // Returning true means the load was started, not that it succeeded.
            ThreadUtils.execute(request);
            return true;
        }
    }

    /**
     * True only when the ad has material and that material's U() is true; it gates both the timer
     * and the click reload.
     */
    public final boolean hasValidAdData() {
        if (f != null) {
            e_2 material = f.P();
            return material != null && material.U();
        }

        return false;
    }

    /**
     * Clears the tick count and retry budget and marks a reload pending; the reload itself runs
     * only with valid ad data.
     */
    public final void resetCarousel() {
        this.refreshTicks = 0;
        retryCount = 0;
        renderPending = true;
        if (hasValidAdData()) {
            AdReportUtils.unregister(f);
            f0();
        }
    }

    @Override
    public void f0() {
        // The count is bumped first, so reports for the next ad carry the new number.
        ++carouselCount;
        B(1, 1, -1, false);
    }

    /**
     * Accepts either a non-empty O().h() value or a non-empty list from e0().b(); for example, an
     * empty h() with an empty list gives false.
     */
    public final boolean isAdDataValid(b_2 ad) {
        if (ad == null) {
            return false;
        } else if (ad.O() != null && !TextUtils.isEmpty(ad.O().h())) {
            return true;
        } else {
            return ad.e0() != null && ad.e0().b() != null && !ad.e0().b().isEmpty();
        }
    }

    public final void reportShow(int left, int top, int right, int bottom) {
        e_2 material = this.f.P();
        Map<String, String> showLocParams = new HashMap<>();
        showLocParams.put("carouselNums", String.valueOf(carouselCount));
        // The show-start report always goes out at once; only the show report itself may be
        // delayed.
        AdReporter.reportShowStart(this.f,
                left, top,
                right, bottom,
                this.c0(),
                b.getPositionId(),
                0,
                showLocParams);
        // A non-zero v() defers the show and show-action reports through AdTaskScheduler, and a
        // zero v() sends them immediately.
        if (material != null && material.v() != 0) {
            // The same timestamp is stored on the ad twice and becomes the scheduler key that
            // clicks and closes later use.
            this.lastShowTime = System.currentTimeMillis();
            this.f.Q(lastShowTime);
            this.f.E(lastShowTime);

            AsyncTask showExposureTask = new AsyncTask() {
                @Override
                public void runTask() {
                    AdReporter.reportShow(f,
                            left, top,
                            right, bottom,
                            c0(),
                            b.getPositionId(),
                            0,
                            showLocParams);
                    AdReporter.reportShowAction(f,
                            com.vivo.mobilead.model.b_2.a_2.SHOW,
                            -999,
                            -999,
                            -999,
                            -999,
                            left, top,
                            right, bottom,
                            b.getPositionId(),
                            null
                    );
                }
            };
            // v() is passed as the scheduling delay, keyed by the show time so that a close can
            // cancel it.
            AdTaskScheduler.getInstance().schedule(lastShowTime, showExposureTask, material.v(), f);
        } else {
            AdReporter.reportShow(
                    this.f,
                    left, top,
                    right, bottom,
                    this.c0(),
                    b.getPositionId(),
                    0, showLocParams);

            AdReporter.reportShowAction(this.f,
                    com.vivo.mobilead.model.b_2.a_2.SHOW,
                    -999,
                    -999,
                    -999,
                    -999,
                    left, top,
                    right, bottom,
                    b.getPositionId(),
                    null
            );
        }
    }

    public final void startRefresh() {
        // Stopping first means repeated calls restart the schedule instead of stacking executors;
        // without valid data the method only stops.
        this.stopRefresh();

        if (hasValidAdData()) {
            this.refreshIntervalSeconds = this.f.P().n0();

            if (this.refreshExecutor == null && !this.refreshScheduled) {
                this.refreshScheduled = true;
                this.refreshExecutor = new ScheduledThreadPoolExecutor(1);
                // One run per second, the first after one second, on a single dedicated thread.
                this.refreshExecutor.scheduleAtFixedRate(
                        this.refreshTask, 1L, 1L, TimeUnit.SECONDS
                );
            }
        }
    }

    public final void stopRefresh() {
        // Does nothing without ad data; shutdownNow interrupts the running tick, and clearing the
        // field lets startRefresh create a new executor.
        if (f != null && refreshExecutor != null && refreshScheduled) {
            refreshScheduled = false;
            refreshExecutor.shutdownNow();
            refreshExecutor = null;
        }
    }

    /**
     * Passes render and load errors straight to the callback, if there is one.
     */
    public void notifyRenderFailed(AdError error) {
        if (callback != null) {
            callback.onAdFailed(error);
        }
    }

    @Override
    public void U() {
        if (this.callback != null) {
            this.callback.onAdFailed(new AdError(402136,
                    "\u4e8c\u4ef7\u8ba1\u8d39\u5e7f\u544a\u4f4d\uff0c\u672a\u4f20\u5165\u4ef7\u683c\u6216\u4f20\u5165\u503c\u65e0\u6548"));
        }
    }

    // While a carousel reload is pending, retry instead of reporting the failure
    @Override
    public void a(@NotNull final AdError2 errCode) {
        // During a reload the retries happen at retryCount 0, 1 and 2. Once it reaches 3, further
        // errors neither retry nor reach the callback.
        if (renderPending) {
            if (this.retryCount < 3) {
                ++retryCount;
                f0();
            }
        } else {
            // Outside a reload, the base handling and the callback run together on the main
            // thread.
            AsyncTask failTask = new AsyncTask() {
                @Override
                public void runTask() {
                    CarouselAd.super.a(errCode);
                    notifyRenderFailed(new AdError(errCode.getCode(), errCode.getMessage()));
                }
            };
            MainThreadPoster.getInstance().post(failTask);
        }

    }

    @Override
    public void c(@NotNull b_2 ad) {
        AsyncTask refreshTaskForReady = new AsyncTask() {
            @Override
            public void runTask() {
                CarouselAd.super.c(f);
            }
        };
        MainThreadPoster.getInstance().post(refreshTaskForReady);
        final AdSnapshot snapshot = this.x(false, t, r, s);
        AsyncTask snapshotTask = new AsyncTask() {
            @Override
            public void runTask() {
                ExpressAdFactory.create(a, f, b, closeClickListener, adClickListener, showListener, renderCallback, renderListener, snapshot, closeCallback);
            }
        };
        MainThreadPoster.getInstance().post(snapshotTask);
    }

    @Override
    public void o(@NotNull final AdError2 errCode) {
        // Allows retries at counts 0 through 3, which is four retries, one more than a(). After
        // that the base handling is posted to the main thread.
        if (renderPending && this.retryCount <= 3) {
            ++retryCount;
            f0();
        } else {
            AsyncTask expireTask = new AsyncTask() {
                @Override
                public void runTask() {
                    CarouselAd.super.o(errCode);
                }
            };
            MainThreadPoster.getInstance().post(expireTask);
        }

    }

    @Override
    public String c0() {
        return "4";
    }

    @Override
    public int getAdType() {
        return 5;
    }

}
