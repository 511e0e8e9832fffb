/*
 * Wraps one AdModel as a bidding native ad: it sends the bidding outcome report at most once per
 * instance, maps model prices to result codes, and adds and positions a close button inside an
 * AdContainer. The reported flag is shared by win and loss notifications, so whichever runs first
 * sends the only report. A rejected second-price win sends nothing and leaves the flag clear. The
 * close button appears only when the switch config enables it, and addCloseButton has to run
 * before layoutCloseButton, which otherwise returns without changes.
 */
package nativead.loader;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.vivo.ad.model.AdModel;
import com.vivo.ad.nativead.ClosePosition;

import ad.config.AdSwitchConfig;
import ad.dialog.AdContainer;
import ad.error.AdError2;
import ad.manager.AdManager;
import ad.overlay.AdLog;
import ad.overlay.AdReporter;
import ad.overlay.DensityUtils;
import ad.overlay.ResourceUtils;

/**
 * @Describe 信息流广告抽象类
 */
public abstract class AbstractNativeAd implements BiddingAd {
    /**
     * Set before the two report calls. Once true, reportExposure, sendWinNotification and
     * sendLossNotification send nothing more.
     */
    public volatile boolean reported;
    public NativeAdListener listener;
    public AdModel adModel;
    public ImageView closeButton;
    public FrameLayout.LayoutParams closeParams;
    /**
     * Computed once at construction and false for a null model; later changes to the model are not
     * reflected here.
     */
    public boolean isValid;

    public AbstractNativeAd(AdModel adModel, NativeAdListener listener) {
        this.listener = listener;
        this.adModel = adModel;
        this.isValid = (adModel != null && adModel.isValid());
    }

    /**
     * Sends both the bidding result report and the bidding monitor report with the same arguments,
     * on the first call per instance only.
     */
    public void reportExposure(AdModel adModel, boolean isShow, int width, int height) {
        if (!reported) {
            reported = true;
            AdReporter.reportBiddingResult(adModel, isShow, width, height, null);
            AdReporter.reportBiddingMonitor(adModel, isShow, width, height, null);
        }
    }

    @Override
    public void sendLossNotification(int width, int height) {
        // Models with bidding type 0 get no loss report, the same case for which getPrice returns
        // -2002.
        if (adModel != null && adModel.getBiddingType() != 0) {
            if (!reported) {
                reportExposure(adModel, false, height, width);
            }
        }
    }

    /**
     * Does nothing unless the close button is enabled and addCloseButton has already created both
     * the button and its params.
     */
    public void layoutCloseButton(ClosePosition closePosition) {
        AdSwitchConfig adSwitchConfig = AdManager.getInstance().getSwitchConfig();
        if (adSwitchConfig != null && adSwitchConfig.isCloseButtonEnabled()) {
            if (closeButton == null) {
                return;
            }
            if (closeParams == null) {
                return;
            }
            // Uses an 8 dp margin. Only the margin on the chosen side is set; the opposite margin
            // keeps its earlier value because the params object is reused.
            int offset = DensityUtils.dp2px(closeButton.getContext(), 8);
            if (closePosition == ClosePosition.LEFT_TOP) {
                closeParams.gravity = Gravity.LEFT| Gravity.TOP;
                closeParams.leftMargin = offset;
            } else if (closePosition == ClosePosition.RIGHT_TOP) {
                closeParams.gravity = Gravity.RIGHT| Gravity.TOP;
                closeParams.rightMargin = offset;
            } else if (closePosition == ClosePosition.LEFT_BOTTOM) {
                closeParams.gravity = Gravity.LEFT| Gravity.BOTTOM;
                closeParams.leftMargin = offset;
            } else if (closePosition == ClosePosition.RIGHT_BOTTOM) {
                closeParams.gravity = Gravity.RIGHT| Gravity.BOTTOM;
                closeParams.rightMargin = offset;
            }
            // A null or unmatched position leaves gravity and margins as they were, but the params
            // are still reapplied.
            closeButton.setLayoutParams(closeParams);
        }
    }

    public void addCloseButton(AdContainer adContainer, View.OnClickListener onClickListener) {
        if (adContainer == null) {
            return;
        }
        Context context = adContainer.getContext();
        AdSwitchConfig adSwitchConfig = AdManager.getInstance().getSwitchConfig();
        if (adSwitchConfig == null || !adSwitchConfig.isCloseButtonEnabled()) {
            return;
        }
        // Any earlier button is removed first, so repeated calls leave a single button in the
        // container.
        if (closeButton != null) {
            adContainer.removeView(closeButton);
            closeButton = null;
        }
        if (context != null) {
            closeButton = new ImageView(context);
            closeButton.setImageBitmap(ResourceUtils.decodeAssetBitmap(context, "vivo_module_biz_ui_banner_close_bg_normal.png"));
            // Builds a default 16 dp square at the top right with an 8 dp right margin, created
            // only once. Later calls reuse these params, keeping any gravity set by
            // layoutCloseButton.
            if (closeParams == null) {
                int size = DensityUtils.dp2px(context, 16);
                int padding = DensityUtils.dp2px(context, 8);
                closeParams = new FrameLayout.LayoutParams(size, size);
                closeParams.rightMargin = padding;
                closeParams.gravity = Gravity.RIGHT | Gravity.TOP;
            }
            closeButton.setLayoutParams(closeParams);
            closeButton.setOnClickListener(onClickListener);
            adContainer.addView(closeButton);
        }
    }

    @Override
    public int getPrice() {
        // Returns -2001 with no model, -2002 for bidding type 0 and -2003 for a negative model
        // price. Otherwise it returns the model price, e.g. 150 stays 150.
        if (adModel == null) {
            return -2001;
        } else if (adModel.getBiddingType() == 0) {
            return -2002;
        } else if (adModel.getPrice() < 0) {
            return -2003;
        } else {
            return adModel.getPrice();
        }
    }

    @Override
    public String getPriceLevel() {
        // Returns an empty string rather than null when no level is available.
        if (adModel != null && adModel.getPriceLevel() != null) {
            return adModel.getPriceLevel();
        }
        return "";
    }

    @Override
    public void sendWinNotification(int price) {
        if (adModel != null) {
            if (adModel.getBiddingType() != 0) {
                if (!reported) {
                    // Type 2 accepts a caller price from 1 up to the model price; e.g. 80 against
                    // 100 is stored as the win price. A price of 0 or 120 is rejected, and the
                    // listener gets error 402136.
                    if (this.adModel.getBiddingType() == 2) {
                        if (price > 0 && price <= adModel.getPrice()) {
                            adModel.setWinPrice(price);
                        } else {
                            AdLog.verbose("NativeResponse", "Invalid value for parameter 'price'. Current is " + price + ".");
                            if (listener != null) {
                                listener.onNoAD(new AdError2(402136,
                                        "\u4e8c\u4ef7\u8ba1\u8d39\u5e7f\u544a\u4f4d\uff0c\u672a\u4f20\u5165\u4ef7\u683c\u6216\u4f20\u5165\u503c\u65e0\u6548",
                                        null, null));
                            }
                            return;
                        }
                    } else if (adModel.getBiddingType() == 1) {
                        // Type 1 ignores the passed price and uses the model price both as the win
                        // price and in the report.
                        price = adModel.getPrice();
                        adModel.setWinPrice(adModel.getPrice());
                    }
                    // Not reached when a type 2 price was rejected, so a later valid price can
                    // still be reported.
                    reportExposure(adModel, true, price, 0);
                }
            }
        }
    }
}
