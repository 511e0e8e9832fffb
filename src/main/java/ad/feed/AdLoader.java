/*
 * Base for per-source loaders that are given models already fetched elsewhere through fillAds
 * instead of requesting ads themselves.
 */
package ad.feed;

import android.app.Activity;

import java.util.List;

import com.vivo.ad.model.b_2;
import nativead.loader.NativeAdListener;

public abstract class AdLoader extends BaseAdLoader {

    public boolean enabled;

    public AdLoader(Activity activity, AdRequestParams adConfig, NativeAdListener adListener) {
        super(activity, adConfig, adListener);
    }

    public abstract void fillAds(List<b_2> adModels);
}
