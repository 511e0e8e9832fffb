/*
 * Base for native ad loaders: it keeps the listener given at construction, reports ad type "4" to
 * AdBase, and leaves requesting ads and handling the returned models to subclasses.
 */
package nativead.loader;

import android.content.Context;

import java.util.List;

import com.vivo.ad.model.AdModel;

import ad.base.AdBase;
import ad.feed.AdRequestParams;

/**
 * @Describe 信息流广告加载抽象类
 */
public abstract class AbstractNativeAdLoader extends AdBase {
    public NativeAdListener listener;

    public AbstractNativeAdLoader(Context context, AdRequestParams adRequestParams, NativeAdListener listener) {
        super(context,adRequestParams);
        this.listener = listener;
    }

    @Override
    public String getAdType() {
        return "4";
    }

    public abstract void handleAdList(List<AdModel> nativeAds);

    public abstract void requestAd();
}
