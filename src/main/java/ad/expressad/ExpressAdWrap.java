/*
 * Base for wrappers that hold one ad model and its carousel view and take part in bidding.
 * Subclasses load from a model through loadFromModel and, once adView is set, call notifyReady.
 * That call stamps readyTime, runs the onAdPrepared hook and hands the view to the callback. Win
 * and loss notifications share the reported flag through reportResult, so each wrap reports at
 * most one bid result. getPrice and getAdWidth derive values from the model and the screen.
 */
package ad.expressad;

import android.content.Context;
import android.content.res.Configuration;

import com.vivo.ad.model.AdModel;
import com.vivo.mobilead.unified.BiddingAd;
import base.AdConfig2;
import base.AdError2;
import base.AdWrapBase;
import ad.overlay.AdLog;
import ad.overlay.AdReporter;
import ad.overlay.DensityUtils;

public abstract class ExpressAdWrap extends AdWrapBase<AdCallback> implements BiddingAd {

    /**
     * View handed to callback.onAdReady; while it is null, notifyReady fires no ready callback.
     */
    public CarouselRenderer adView;
    public AdModel adModel;

    /**
     * Set by the first win or loss report and checked before every later one, making the bid
     * result one-shot.
     */
    public boolean reported;
    public boolean ready;
    public long readyTime;

    public ExpressAdWrap(Context context, AdConfig2 adParams) {
        super(context, adParams);
    }

    /**
     * readyTime is stamped and the hook runs before the callback, so both are done by the time the
     * listener sees the view.
     */
    public void notifyReady() {
        this.readyTime = System.currentTimeMillis();
        onAdPrepared();
        if (callback != null && adView != null) {
            callback.onAdReady(adView);
        }
    }

    /**
     * Empty hook for subclasses, called from notifyReady just before the ready callback.
     */
    public void onAdPrepared() {
    }

    public abstract void loadFromModel(AdModel adModel, long requestTime);

    @Override
    public void sendLossNotification(int reason, int price) {
        // Ads without a model and non-bidding ads (bidding type 0) report no loss.
        if (adModel != null && adModel.getBiddingType() != 0) {
            if (reported) {
                return;
            }
            reportResult(adModel, false, price, reason);
        }
    }

    @Override
    public int getPrice() {
        // Three negative codes separate the cases with no usable price: -2001 for no model, -2002
        // for bidding type 0 and -2003 for a negative model price. Example: a bidding ad priced
        // 150 returns 150, and one priced -1 returns -2003.
        if (adModel == null) {
            return -2001;
        } else if (adModel.getBiddingType() == 0) {
            return -2002;
        } else if (adModel.getPrice() < 0) {
            return -2003;
        }
        return adModel.getPrice();
    }

    @Override
    public String getPriceLevel() {
        if (adModel != null && adModel.getPriceLevel() != null) {
            return adModel.getPriceLevel();
        }
        // Returns an empty string, not null, when there is no model or no level.
        return "";
    }

    @Override
    public void sendWinNotification(int price) {
        if (adModel == null) {
            return;
        }

        if (adModel.getBiddingType() == 0) {
            return;
        }

        if (reported) {
            return;
        }

        // Any nonzero bidding type other than 1 and 2 reports the caller's price unchanged and
        // sets no win price on the model.
        int winPrice = price;
        if (adModel.getBiddingType() == 1) {
            // The ad's own price is reported
            winPrice = adModel.getPrice();
            adModel.setWinPrice(adModel.getPrice());
        } else if (adModel.getBiddingType() == 2) {
            // The caller's price is used and must not exceed the ad's price
            if (isValidPrice(adModel, price)) {
                winPrice = price;
                adModel.setWinPrice(price);
            } else {
                AdLog.verbose("ThirdNativeExpressAdWrap", "Invalid value for parameter 'price'. Current is " + price + ".");
                notifyPriceInvalid();
                return;
            }
        }
        reportResult(adModel, true, winPrice, 0);
    }

    /**
     * reported is set before sending, so the bid report and the price report go out together at
     * most once.
     */
    public final void reportResult(AdModel adModel, boolean win, int price, int code) {
        if (reported) {
            return;
        }

        reported = true;
        AdReporter.reportBidResult(adModel, win, price, code, null);
        AdReporter.reportPriceResult(adModel, win, price, code, null);
    }

    public final boolean isValidPrice(AdModel model, int price) {
        if (model == null) {
            return false;
        }

        // Valid means strictly positive and not above the model price. With a model price of 100,
        // both 1 and 100 pass, while 0 and 101 fail.
        return price > 0 && price <= model.getPrice();

    }

    public final void notifyPriceInvalid() {
        if (callback != null) {
            callback.onAdFailed(new AdError2(402136,
                    "\u4e8c\u4ef7\u8ba1\u8d39\u5e7f\u544a\u4f4d\uff0c\u672a\u4f20\u5165\u4ef7\u683c\u6216\u4f20\u5165\u503c\u65e0\u6548"));
        }
    }

    /**
     * A positive width is clamped to at least 240, with an upper bound of the screen's max ad
     * width in portrait and 360 in landscape. Example: 200 in landscape gives 240 and 500 gives
     * 360. Without a positive width, portrait yields 0 and landscape keeps 360.
     */
    public int getAdWidth(Context context, int width) {
        int width2 = 360;
        int orientation = DensityUtils.getOrientation(context);
        if (width > 0) {
            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                width2 = Math.min(Math.max(width, 240), DensityUtils.getMaxAdWidth(adParams, DensityUtils.getScreenWidth(context)));
            } else {
                width2 = Math.min(Math.max(width, 240), 360);
            }
        } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            width2 = 0;
        }
        return width2;
    }
}
