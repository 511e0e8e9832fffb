/*
 * Callbacks for an ad's lifecycle: load, show, click, close, failure and reward verification.
 */
package ad.callback;

import ad.error.AdError;

public interface AdListener {

    void onAdLoaded();

    void onAdClicked();

    void onAdClose();

    void onAdFailed(AdError error);

    void onAdShow();

    void onRewardVerify();

}
