/*
 * Hands loading to an AdFetcher built with the same activity, config and listener; all results and
 * errors reach the listener through that fetcher, so the callback methods here do nothing.
 */
package ad.feed;

import android.app.Activity;

import ad.overlay.LoadTimer;
import event.EventInfo;
import nativead.loader.NativeAdListener;

public class ProxyAdLoader extends BaseAdLoader implements LoadTimer.Callback {

    public final AdFetcher fetcher;

    public ProxyAdLoader(Activity activity, AdRequestParams adConfig, NativeAdListener adListener) {
        super(activity, adConfig, adListener);
        fetcher = new AdFetcher(activity, adConfig, adListener);
    }

    @Override
    public void onError(int errorCode, String errorMessage) {

    }

    @Override
    public void reportEvent(EventInfo eventInfo) {
    }

    @Override
    public void loadAd() {
        fetcher.fetchAd();
    }

    @Override
    public void onTimeout(Integer key) {
    }
}
