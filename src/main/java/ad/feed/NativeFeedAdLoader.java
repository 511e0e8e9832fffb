/*
 * Loads native feed ads through the NativeUnifiedAD SDK and reports each outcome to the AdLoader
 * parent and to AdReporter. fillAds takes the first server AdModel on a background task and, when
 * it carries an SDK position id, stores that model and starts loadAd with the id; the SDK then
 * answers through adListener. On success each SDK item is wrapped in a GdtNativeAd built with the
 * stored model, the wrappers replace adList, and the ad materials are reported on another thread.
 * Errors and empty results are dispatched as unsuccessful AdEvents.
 */
package ad.feed;

import android.app.Activity;
import android.text.TextUtils;

import com.qq.e.ads.nativ.NativeADUnifiedListener;
import com.qq.e.ads.nativ.NativeUnifiedAD;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.comm.util.AdError;
import com.vivo.ad.model.AdModel;

import ad.overlay.AdDeepLinkInfo;
import ad.overlay.AdEvent;
import ad.overlay.AdReporter;
import ad.overlay.JsonUtils;
import ad.overlay.ThreadUtils;
import config.AdConstants;
import errorcode.AdErrorCodes;
import nativead.loader.NativeAdData;
import nativead.loader.NativeAdListener;
import task.AsyncTask;
import task.TaskExecutor;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 封装的优量汇广告拉取器
 */

public class NativeFeedAdLoader extends AdLoader
{
    /**
     * A new SDK object is made on every loadAd call, and each one gets the same adListener.
     */
    public NativeUnifiedAD unifiedAd;

    /**
     * Holds the wrappers from the latest successful load; notifyAdsLoaded hands this list to
     * adCallback.
     */
    public List<NativeAdData> adList = new ArrayList<>();

    public NativeUnifiedADData adData;

    public NativeAdListener adCallback;

    public List<NativeUnifiedADData> adDataList;

    /**
     * Set by fillAds before loading, and passed to every wrapper that onADLoaded builds.
     */
    public AdModel adModel;

    public NativeADUnifiedListener adListener = new NativeADUnifiedListener()
    {
        @Override
        public void onNoAD(AdError aderError)
        {
            // A null SDK error is replaced with an empty AdError, so the code and message getters
            // below can be called.
            if (aderError == null)
            {
                aderError = new AdError();
            }

            // The dispatched event carries the SDK code as mapped through AdErrorCodes, while the
            // report below sends the raw SDK code.
            notifyLoadError(NativeFeedAdLoader.this, new AdEvent().setSource(AdConstants.AdSdkConfig.GDT).setSuccess(false).
                    setErrorCode(AdErrorCodes.fromSdkCode(aderError.getErrorCode())).setErrorMsg(aderError.getErrorMsg()));

            AdReporter.reportLoadResult(getAppId(NativeFeedAdLoader.this), getPosId(NativeFeedAdLoader.this),
                    "4", getReqId(NativeFeedAdLoader.this), 0, 1,
                    2, aderError.getErrorCode(), aderError.getErrorMsg(),
                    AdConstants.AdSdkConfig.GDT, enabled);
        }

        @Override
        public void onADLoaded(List<NativeUnifiedADData> list)
          {
              // A null or empty list counts as no ad: code 402116 is dispatched and reported, and
              // adList keeps its earlier contents.
              if (list == null || list.isEmpty())
              {

                  notifyFetchError(NativeFeedAdLoader.this, new AdEvent().setSource(AdConstants.AdSdkConfig.GDT).setSuccess(false).setErrorCode(402116).setErrorMsg("暂无广告，请重试"));
                  AdReporter.reportLoadResult(getAppKey(NativeFeedAdLoader.this), getPosKey(NativeFeedAdLoader.this), "4", getReqKey(NativeFeedAdLoader.this),
                          0, 1, 2, 402116, "暂无广告，请重试",
                          AdConstants.AdSdkConfig.GDT, enabled);
              } else
              {
                  adDataList = list;
                  // adList is refilled with one GdtNativeAd per SDK item, in SDK order; a list of
                  // three items gives three wrappers and an ad count of 3.
                  adList.clear();

                  for (NativeUnifiedADData nativeUnifiedADData : adDataList)
                  {
                      NativeAdData ad = new GdtNativeAd(nativeUnifiedADData, adModel, requestParams);

                      adList.add(ad);
                  }

                  reportResult(NativeFeedAdLoader.this, new AdEvent().setSource(AdConstants.AdSdkConfig.GDT).setSuccess(true).setAds(adList)
                          .setAdCount(list.size()));

                  AdReporter.reportLoadResult(getSlot(NativeFeedAdLoader.this), getSourceId(NativeFeedAdLoader.this),
                          "4", getReqSlot(NativeFeedAdLoader.this), 0, 1,
                          1, -10000, "",
                          AdConstants.AdSdkConfig.GDT, enabled);

                  // Materials are sent only after the success event has been dispatched;
                  // reportToServer builds and sends them on a ThreadUtils thread.
                  reportAdList(NativeFeedAdLoader.this, list);
              }
          }
    };

    public NativeFeedAdLoader(Activity activity, AdRequestParams params, NativeAdListener adCallback)
    {
        super(activity, params, adCallback);
        // Kept here as well so that notifyAdsLoaded can call it directly.
        this.adCallback = adCallback;
    }

    public final void loadAd(String posId)
    {
        // Any ad data still held is released before a new request is made.
        if (adData != null)
        {
            adData.destroy();
            adData = null;
        }

        // Without a position id the SDK object is built from appId alone; otherwise posId is
        // passed as well.
        if (TextUtils.isEmpty(posId))
        {
            unifiedAd = new NativeUnifiedAD(activity, appId, adListener);
        }else
            {
                unifiedAd = new NativeUnifiedAD(activity, appId, adListener, posId);
            }

            AdReporter.reportLoadRequest(appId, slotId, "4", 1, 0, 2, AdConstants.AdSdkConfig.GDT, 1, enabled);
            // At least one ad is requested: a count of 0 or less gives 1, a count of 3 gives 3,
            // and null adParams gives 1.
            unifiedAd.loadData(adParams != null ? Math.max(1, adParams.getAdCount()) : 1);

    }

    @Override
    public void destroy()
    {
        super.destroy();

        if (adData != null)
        {
            adData.destroy();
            adData = null;
        }
    }

    @Override
    public void setPlacementId(String placementId)
    {
        super.setPlacementId(placementId);

        if (adList != null && adList.size() > 0)
        {
            // Only wrappers that are GdtNativeAd are updated, each with placementId, the current
            // slotId and placement.
            for(NativeAdData ad : adList)
            {
                if (ad instanceof GdtNativeAd)
                {
                    ((GdtNativeAd) ad).setPlacementInfo(placementId, slotId, placement);
                }
            }
        }
    }

    @Override
    public void notifyAdsLoaded(List<NativeAdData> adData)
    {
        // The argument is ignored: the callback gets adList from the latest load, and nothing
        // happens when there is no callback.
        if (this.adCallback != null)
        {
            this.adCallback.onADLoaded(this.adList);
        }
    }

    @Override
    public void load()
    {
        loadAd(null);
    }

    @Override
    public void fillAds(final List<AdModel> ads)
    {
        // The check and the load run as a task on TaskExecutor, so this method returns before any
        // SDK request is made.
        TaskExecutor.submit(new AsyncTask()
        {
            @Override
            public void run()
            {
                if (ads == null || ads.isEmpty())
                {
                    reportNoAd(NativeFeedAdLoader.this, new AdEvent().setSource(AdConstants.AdSdkConfig.GDT).setSuccess(false).setErrorCode(402116).setErrorMsg("暂无广告，请重试"));
                } else
                {
                    // Only the first model is used; any further models in the list are ignored.
                    AdModel adModel = ads.get(0);

                    // A load needs a model with SDK info and a non-empty position id; otherwise a
                    // 402116 error event is dispatched and no request is made.
                    if (adModel != null && adModel.getSdkInfo() != null &&
                            !TextUtils.isEmpty(adModel.getSdkInfo().getPosId()))
                    {
                        // enabled is set before loading, so the request report in loadAd and the
                        // later result reports carry true.
                        NativeFeedAdLoader.this.enabled = true;

                        // The model must be stored before startLoad, because onADLoaded passes
                        // adModel to each wrapper it builds.
                        setAdModel(NativeFeedAdLoader.this, adModel);

                        startLoad(NativeFeedAdLoader.this, adModel.getSdkInfo().getPosId());
                    } else
                    {
                        reportAdError(NativeFeedAdLoader.this, new AdEvent().setSource(AdConstants.AdSdkConfig.GDT).setSuccess(false).setErrorCode(
                                402116).setErrorMsg("暂无广告，请重试"));
                    }
                }
            }
        });
    }

    public final void reportToServer(final List<NativeUnifiedADData> adDataList)
    {
        ThreadUtils.execute(new AsyncTask()
        {
            @Override
            public void run()
            {
                JSONArray array = new JSONArray();

                for (NativeUnifiedADData data : adDataList)
                {
                    if (data == null)
                    {
                        continue;
                    }

                    // Falls back to an empty list when there is no image list; the single image
                    // URL, if present, is appended after the list's own entries.
                    List<String> imageList = data.getImgList() != null ? data.getImgList() : new ArrayList<String>();
                    String imageUrl = data.getImgUrl();

                    if (!TextUtils.isEmpty(imageUrl))
                    {
                        imageList.add(imageUrl);
                    }

                    String mUrl = "";

                    if (imageList != null && imageList.size() > 0)
                    {
                        StringBuilder builder = new StringBuilder();

                        // Non-empty URLs are joined with commas and the last comma is cut off:
                        // images a and b plus image URL c give "a,b,c"; with no URLs m_url stays
                        // empty.
                        for (String url : imageList)
                        {
                            if (!TextUtils.isEmpty(url))
                            {
                                builder.append(url).append(",");
                            }
                        }

                        if (builder.length() > 0)
                        {
                            mUrl = builder.substring(0, builder.length() - 1);
                        }
                    }

                    JSONObject jobj = new JSONObject();
                    JsonUtils.put(jobj, "desc", data.getDesc());
                    JsonUtils.put(jobj, "title", data.getTitle());
                    JsonUtils.put(jobj, "m_url", mUrl);
                    JsonUtils.put(jobj,"display_mode",String.valueOf(AdDeepLinkInfo.getDisplayMode(data)));

                    // Objects that end up with no keys are left out of the array.
                    if (jobj.length() > 0)
                    {
                        array.put(jobj);
                    }
                }

                // reqId serves as the trace id, and every item's object goes into one report as a
                // single JSON string.
                AdReporter.reportAdMaterials("4", getTraceId(NativeFeedAdLoader.this), String.valueOf(AdConstants.AdSdkConfig.GDT),
                        getPlacement(NativeFeedAdLoader.this), getSlotId(NativeFeedAdLoader.this), array.
                                toString(), NativeFeedAdLoader.this.enabled);

            }
        });
    }


    /**
     * notifyLoadError, notifyFetchError, reportNoAd, reportAdError and reportResult all pass the
     * event to dispatchResult.
     */
    public static void notifyLoadError(NativeFeedAdLoader loder, AdEvent event) {
        loder.dispatchResult(event);
    }

    public static void notifyFetchError(NativeFeedAdLoader loader, AdEvent event) {
        loader.dispatchResult(event);
    }

    /**
     * Several accessors alias the same fields: getAppId, getAppKey and getSlot return appId;
     * getPosId, getSlotId, getPosKey and getSourceId return slotId; getReqId, getTraceId,
     * getReqKey and getReqSlot return reqId.
     */
    public static String getAppId(NativeFeedAdLoader loader)
    {
        return loader.appId;
    }

    public static String getPosId(NativeFeedAdLoader loader)
    {
        return loader.slotId;
    }

    public static String getReqId(NativeFeedAdLoader loader)
    {
        return loader.reqId;
    }

    public static String getTraceId(NativeFeedAdLoader loader)
    {
        return loader.reqId;
    }

    public static AdModel getAdModel(NativeFeedAdLoader loader)
    {
        return loader.adModel;
    }

    public static String getPlacement(NativeFeedAdLoader loader)
    {
        return loader.placement;
    }

    public static String getSlotId(NativeFeedAdLoader loader)
    {
        return loader.slotId;
    }

    public static String getAppKey(NativeFeedAdLoader loader)
    {
        return loader.appId;
    }

    public static String getPosKey(NativeFeedAdLoader loader)
    {
        return loader.slotId;
    }

    public static String getReqKey(NativeFeedAdLoader loader)
    {
        return loader.reqId;
    }

    public static List getAdDataList(NativeFeedAdLoader loader)
    {
        return loader.adDataList;
    }

    public static List getAdList(NativeFeedAdLoader loader)
    {
        return loader.adList;
    }

    public static AdModel setAdModel(NativeFeedAdLoader loader, AdModel adModel)
    {
        loader.adModel = adModel;
        return loader.adModel;
    }

    public static String getSlot(NativeFeedAdLoader loader)
    {
        return loader.appId;
    }

    /**
     * fillAds uses this to start an SDK request with the position id from the server model.
     */
    public static void startLoad(NativeFeedAdLoader loader, String posId)
    {
        loader.loadAd(posId);
    }

    public static void reportAdList(NativeFeedAdLoader loader, List list)
    {
        loader.reportToServer(list);
    }

    public static void reportNoAd(NativeFeedAdLoader loader, AdEvent event)
    {
        loader.dispatchResult(event);
    }

    public static String getSourceId(NativeFeedAdLoader loader)
    {
        return loader.slotId;
    }

    public static List setAdDataList(NativeFeedAdLoader loader, List list)
    {
        loader.adDataList = list;
        return list;
    }

    public static void reportAdError(NativeFeedAdLoader loader, AdEvent event)
    {
        loader.dispatchResult(event);
    }

    public static String getReqSlot(NativeFeedAdLoader loader)
    {
        return loader.reqId;
    }

    public static void reportResult(NativeFeedAdLoader loader, AdEvent event)
    {
        loader.dispatchResult(event);
    }


}
