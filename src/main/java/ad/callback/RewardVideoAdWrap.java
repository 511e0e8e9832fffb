/*
 * Wraps a rewarded video ad so that, once the ad starts and preload is enabled in the SDK config,
 * its video URL is cached over Wi-Fi through the shared cache manager. A weakly held callback then
 * reports the cache outcome and elapsed time, and marks the wrapper once the video is fully
 * available. Load results are passed to the base loading path, and failures go either to the
 * listener or to the reporter. Destroying the wrapper cancels caching for the URL that preload
 * recorded.
 */
package ad.callback;

import android.content.Context;

import ad.annotation.NotNull;
import api.AdConfig2;
import api.AdError;
import cache.VideoCacheManager;
import com.vivo.ad.model.AdModel;
import com.vivo.ad.model.VideoInfo;
import config.SdkConfig;
import constant.AdConstants;
import error.LoadError;

import java.io.File;
import java.lang.ref.WeakReference;

import ad.overlay.AdEvent;
import ad.overlay.AdReporter;
import ad.overlay.Log2;
import util.NetworkUtil;
import video.CacheListener;
import video.CacheResult;

public class RewardVideoAdWrap extends BaseRewardVideoAdWrap {


   private static final String TAG = "VivoThirdRewardVideoAdWrap";
   /**
    * Set only by CacheCallback, the first time the cache reaches 100 percent while a container
    * exists; nothing here resets it.
    */
   public boolean cached;
   /**
    * Set just before caching starts, so a start at 1000 ms and a finish at 4500 ms report 3500 ms.
    */
   public long startTime;
   public String cacheUrl;

   public RewardVideoAdWrap(Context context, AdConfig2 config2) {
      super(context, config2);
   }


   public void preload() {

      VideoInfo videoInfo = adModel.getVideo();

      // The URL is recorded before the template and network checks, so onDestroy cancels it even
      // when caching never started.
      cacheUrl = null;

      if (videoInfo != null) {
         cacheUrl = videoInfo.getVideoUrl();
      }

      if (getTemplateAd() != null) {
         Log2.d(TAG, "模板化暂不支持预加载");
         return;
      }

      // 100 is the Wi-Fi network type
      if (NetworkUtil.getNetworkType(config) != 100) {
         Log2.d(TAG, "非wifi网络禁止预加载视频");
         return;
      }

      startTime = System.currentTimeMillis();

      // The weak reference inside the callback keeps pending cache work from holding this wrapper
      // in memory.
      VideoCacheManager.getInstance().cache(cacheUrl, new CacheCallback(this));

   }


   @Override
   public void onDestroy() {
      super.onDestroy();
      // cacheUrl is null if preload never ran.
      VideoCacheManager.getInstance().cancel(cacheUrl);
   }

   @Override
   public void onAdFailed(@NotNull LoadError error) {
      // A failure is reported only when no listener is set.
      if (listener != null) {
         listener.onAdFailed(new AdError(error.getErrorCode(), error.getErrorMsg()));
      } else {
         report(new AdEvent().setSource(AdConstants.AdSdkConfig.VIVO_SDK)
                 .setSuccess(false)
                 .setToken(error.getToken())
                 .setPositionId(error.getPositionId())
                 .setMaterialId(error.getMaterialId())
                 .setErrorCode(error.getErrorCode())
                 .setErrorMsg(error.getErrorMsg())
         );
      }

   }

   @Override
   public void onAdSuccess() {

      if (adModel == null) return;

      report(new AdEvent().setSource(AdConstants.AdSdkConfig.VIVO_SDK)
              .setSuccess(true).setToken(adModel.getToken())
              .setPositionId(adModel.getPositionId())
              .setMaterialId(adModel.getMaterialId())
              .setPrice(adModel.getPrice())
      );
   }


   @Override
   public void onAdLoaded(@NotNull AdModel adModel1, long sdkReqId) {
      loadAd(adModel1, sdkReqId);
   }

   @Override
   public void onStart() {
      super.onStart();
      if (SdkConfig.getInstance().isPreloadEnabled()) {
         preload();
      }
   }

   /**
    * Holds the wrapper weakly, so every callback does nothing once the wrapper has been collected.
    */
   public static class CacheCallback implements CacheListener {
      public boolean completed;

      public WeakReference<RewardVideoAdWrap> wrapRef = null;

      public CacheCallback(RewardVideoAdWrap wrap) {
         wrapRef = new WeakReference<>(wrap);
      }

      @Override
      public void onCacheFinished(CacheResult result) {

         // A null result does not set completed, so a later non-null result is still reported.
         if (result == null) return;

         // Only the first finished result is reported.
         if (completed) return;
         completed = true;

         RewardVideoAdWrap wrap = wrapRef.get();
         if (wrap == null) return;

         AdReporter.reportVideoCache(wrap.adModel, wrap.getReportSource(), wrap.adModel.getPositionId(),
                 wrap.adModel.getAdId(), wrap.adModel.getPrice(), System.currentTimeMillis() - wrap.startTime,
                 result.code, result.message);
      }

      @Override
      public void onCacheAvailable(File cacheFile, String url, int percentsAvailable) {

         Log2.d(TAG, String.format(
                 "onCacheAvailable. percents: %d, file: %s, url: %s", percentsAvailable, cacheFile, url));

         RewardVideoAdWrap wrap = wrapRef.get();
         if (wrap == null) return;

         // mark the video as fully cached once
         if (percentsAvailable == 100 && wrap.container != null && !wrap.cached) {
            wrap.cached = true;
         }

      }
   }
}
