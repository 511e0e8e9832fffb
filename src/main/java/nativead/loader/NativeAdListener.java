/*
 * Callbacks for a native ad load: the loaded ad list, load or bidding errors, clicks and shows.
 */
package nativead.loader;

import java.util.List;

import ad.error.AdError2;

/**
 * @Describe 信息流广告加载监听器
 */
public interface NativeAdListener {
    void onADLoaded(List<BiddingAd> nativeList);
    void onNoAD(AdError2 error);
    void onClick(BiddingAd target);
    void onAdShow(BiddingAd source);
}
