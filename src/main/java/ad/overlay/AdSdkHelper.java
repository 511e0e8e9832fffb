/*
 * Wraps the GDTAdSdk manager: initSdk starts it with an app id, setPrivacyAgreed passes the
 * privacy flag to GlobalSetting, and getAdSdkParams gathers SDK values for one placement into a
 * string map.
 */
package ad.overlay;

import android.content.Context;
import android.text.TextUtils;

import com.qq.e.comm.managers.GDTAdSdk;
import com.qq.e.comm.managers.setting.GlobalSetting;

import java.util.HashMap;
import java.util.Map;

import ad.sdk.AdManager;

public class AdSdkHelper {
    /**
     * All four keys start as empty strings, so callers get the same key set when placementId is
     * empty or an SDK call throws; values stored before an exception are kept.
     */
    public static Map<String, String> getAdSdkParams(String placementId) {
        Map<String, String> proMap = new HashMap<String, String>();
        proMap.put("gdtToken", "");
        proMap.put("gdtSdkInfo", "");
        proMap.put("ylhPstId", "");
        proMap.put("ylhAppId", "");

        if (TextUtils.isEmpty(placementId)) {
            return proMap;
        }
        try {
            String token = GDTAdSdk.getGDTAdManger().getBuyerId(null);
            proMap.put("gdtToken", token);
            String info = GDTAdSdk.getGDTAdManger().getSDKInfo(placementId);
            proMap.put("gdtSdkInfo", info);
            proMap.put("ylhPstId", placementId);
            proMap.put("ylhAppId", AdManager.getInstance().getAppId());
        } catch (Exception e) {
        }
        return proMap;
    }

    public static void initSdk(Context context, String appId) {
        // A null context or empty appId skips initialization.
        if (null == context || TextUtils.isEmpty(appId)) {
            return;
        }
        GDTAdSdk.init(context, appId);
    }

    public static void setPrivacyAgreed(boolean agreed) {
        GlobalSetting.setAgreePrivacyStrategy(agreed);
    }
}
