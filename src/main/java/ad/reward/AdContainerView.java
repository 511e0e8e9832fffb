/*
 * Abstract RelativeLayout base for reward ad containers: subclasses supply their views, listeners,
 * ad binding and start, pause, resume and release lifecycle, while the base owns an optional
 * download bar. The three-argument constructor stores the context and calls initViews. bindAd
 * implementations may then call updateDownloadBar, which adds the bar the first time it is needed
 * and afterwards only toggles its visibility.
 */
package ad.reward;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.vivo.mobilead.model.BackUrlInfo;

import ad.callback.AdListener;
import ad.listener.AdClickListener;
import ad.listener.AdVideoCallback;
import ad.overlay.DensityUtils;

public abstract class AdContainerView extends RelativeLayout {
    public Context context;

    public abstract void setMediaListener(AdVideoCallback listener);

    public abstract void bindAd(com.vivo.ad.model.b_2 adModel, BackUrlInfo backUrlInfo, String req, int srcType, int pos);

    public abstract void initViews();

    public abstract void setRewardVideoAdListener(AdListener rewardVideoAdListener);

    public abstract void onStart();

    public abstract void onPause();

    public abstract void onResume();

    public abstract void release();

    /**
     * Created by updateDownloadBar on the first request to show it; after that it is only shown or
     * hidden, never removed or rebuilt.
     */
    public download2.DownloadBannerView downloadBar;

    /**
     * This form neither stores the public context field nor calls initViews; subclasses using it
     * set up their views elsewhere.
     */
    public AdContainerView(Context context) {
        super(context);
    }

    /**
     * initViews runs here, before any subclass field initializers, so a subclass field assigned
     * inside initViews keeps that value only if it has no initializer of its own.
     */
    public AdContainerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initViews();
    }

    /**
     * needUpdate ends false when there is nothing to change: showing with no context to build the
     * bar, or hiding when the bar was never built or is already GONE.
     */
    public void updateDownloadBar(final com.vivo.ad.model.b_2 adModel, boolean isShowDownloadBar, AdClickListener downloadClickListener) {
        boolean needUpdate = true;
        if (isShowDownloadBar) {
            if (downloadBar == null) {
                if (getContext() != null) {
                    Context context = getContext();
                    downloadBar = new download2.DownloadBannerView(getContext());
                    downloadBar.bindAdInfo(adModel, context);

                    // 下载条的布局参数
                    LayoutParams lp = new LayoutParams(
                            LayoutParams.WRAP_CONTENT,
                            LayoutParams.WRAP_CONTENT);

                    lp.addRule(ALIGN_PARENT_RIGHT);
                    lp.addRule(ALIGN_PARENT_BOTTOM);
                    // Bottom margin is 86dp only when adModel.c().b() is 2, otherwise 126dp,
                    // including when adModel or its c() is null.
                    if (adModel != null && adModel.c() != null && adModel.c().b() == 2) {
                        lp.bottomMargin = DensityUtils.dip2px(context, 86f);
                    } else {
                        lp.bottomMargin = DensityUtils.dip2px(context, 126f);
                    }
                    downloadBar.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    addView(downloadBar, lp);
                    downloadBar.setDownloadListener(downloadClickListener);
                } else {
                    needUpdate = false;
                }
            }
        } else {
            if (downloadBar == null) {
                needUpdate = false;
            } else {
                if (downloadBar.getVisibility() == GONE) {
                    needUpdate = false;
                }
            }
        }

        if (needUpdate) {
            if (isShowDownloadBar) {
                if (downloadBar.getVisibility() != VISIBLE) {
                    downloadBar.setVisibility(VISIBLE);
                }
            } else {
                if (downloadBar.getVisibility() != GONE) {
                    downloadBar.setVisibility(GONE);
                }
            }
        }
    }
}
