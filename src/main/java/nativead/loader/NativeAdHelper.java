/*
 * Thin facade that always creates a FeedNativeAdLoader and forwards loading, the event listener,
 * the position id and model-list handling to it. Despite its name, setRequestParams installs an
 * AdEventListener rather than request parameters.
 */
package nativead.loader;

import android.content.Context;

import java.util.List;

import com.vivo.ad.model.AdModel;

import ad.event.AdEventListener;
import ad.feed.AdRequestParams;

public class NativeAdHelper {
    public AbstractNativeAdLoader loader;

    public NativeAdHelper(Context context, AdRequestParams adRequestParams, NativeAdListener listener) {
        loader = new FeedNativeAdLoader(context, adRequestParams, listener);
    }

    public void load() {
        loader.requestAd();
    }

    public void setRequestParams(AdEventListener adEventListener) {
        loader.setAdEventListener(adEventListener);
    }

    public void setAdPosId(String adPosId) {
        loader.setAdPosId(adPosId);
    }

    public void handleAdList(List<AdModel> nativeAds) {
        loader.handleAdList(nativeAds);
    }
}
