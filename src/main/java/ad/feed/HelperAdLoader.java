/*
 * Adapts a NativeAdHelper to the AdLoader contract. Each loader call is forwarded to the helper
 * when it is non-null, and the helper's click and show callbacks are turned back into the parent's
 * notifications. Ads from the helper's latest load are kept in ads, and notifyAdsLoaded hands that
 * list to the parent in place of its argument.
 */
package ad.feed;

import android.app.Activity;

import ad.annotation.NotNull;
import aderror.AdError2;
import com.vivo.ad.model.AdModel;
import event.AdEventListener;
import nativead.loader.NativeAdData;
import nativead.loader.NativeAdHelper;
import nativead.loader.NativeAdListener;

import java.util.ArrayList;
import java.util.List;

public class HelperAdLoader extends AdLoader {

    public NativeAdHelper loader;
    public List<NativeAdData> ads = new ArrayList<>();

    public HelperAdLoader(Activity activity, AdRequestParams params, NativeAdListener adCallback) {
        super(activity, params, adCallback);
        // This listener is the only place ads is filled; an onNoAD result leaves the list from the
        // previous load unchanged.
        this.loader = new NativeAdHelper(activity, params, new NativeAdListener() {
            @Override
            public void onNoAD(AdError2 error) {
            }

            @Override
            public void onADLoaded(List<NativeAdData> list) {
                // Replaces the ads from any earlier load with this load's ads.
                ads.clear();
                ads.addAll(list);
            }

            @Override
            public void onClick(NativeAdData nativeADDataRefLink) {
                notifyAdClick(nativeADDataRefLink);
            }

            @Override
            public void onAdShow(NativeAdData nativeAdData) {
                notifyAdShow(nativeAdData);
            }
        });
    }

    public static List getAds(HelperAdLoader loader) {
        return loader.ads;
    }

    @Override
    public void fillAds(@NotNull List<AdModel> ads) {
        if(loader != null){
            // Server ad models go straight to the helper, and nothing happens when loader is null.
            loader.handleAdList(ads);
        }

    }

    @Override
    public void load() {
        if(loader != null) {
            loader.load();
        }
    }

    @Override
    public void notifyAdsLoaded(List<NativeAdData> adData) {
        // Sends the stored list and not adData, so before any helper load the parent receives an
        // empty list.
        super.notifyAdsLoaded(ads);
    }

    @Override
    public void setPosId(String posId) {
        if (loader != null) {
            loader.setAdPosId(posId);
        }
    }

    @Override
    public void bindView(AdEventListener listener) {
        if (loader != null) {
            // The listener is forwarded to the helper's setRequestParams.
            loader.setRequestParams(listener);
        }
    }
}
