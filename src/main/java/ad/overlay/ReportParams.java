/*
 * Builds string maps for ad event reports: sensor readings from a slide gesture, and exposure
 * parameters taken from an AdModel and merged with style parameters. Every value is turned into a
 * string, and optional button text is Base64-encoded on one line.
 */
package ad.overlay;

import android.text.TextUtils;
import android.util.Base64;

import com.vivo.ad.model.AdModel;
import ad.constants.AdConstants;

import java.util.HashMap;
import java.util.Map;

/**
 * 上报参数工具类
 */
public class ReportParams {

    public static Map<String, String> putSensorData(double slidingAngle, double slidingAcceleration,
                                                    double disToScreen, String dynPromoteInfo,
                                                    Map<String, String> map) {
        // A map passed in is filled and returned in place, so the caller's entries survive and
        // entries under the same keys are overwritten.
        if (map == null) {
            map = new HashMap<>();
        }
        // Doubles are converted as Java strings, so 12.0 becomes "12.0".
        map.put("sliding_distance", "" + disToScreen);
        map.put("angle", "" + slidingAngle);
        map.put("acceleration", "" + slidingAcceleration);
        if (!TextUtils.isEmpty(dynPromoteInfo)) {
            // NO_WRAP keeps the encoding on a single line; the bytes come from the platform
            // default charset.
            map.put("button_url", Base64.encodeToString(dynPromoteInfo.getBytes(), Base64.NO_WRAP));
        }

        return map;
    }

    public static Map<String, String> buildExposureParams(AdModel model, int status, int realRenderType, String compntRank, int dynamicStyle, String promoteInfo) {
        Map<String, String> params = new HashMap<>();
        // model must be non-null, since it is dereferenced immediately.
        params.put("ptype", model.getPtype());

        params.put("id", model.getId());
        params.put("material_style", String.valueOf(realRenderType));
        params.put("token", model.getToken());
        params.put("dspid", String.valueOf(model.getDspId()));
        // Main material ids win, and alternate ones are used only when there is no main material.
        // With neither, the key is left out.
        if (model.getMaterial() != null) {
            params.put("materialids", model.getMaterial().getMaterialIds());
        } else if (model.getAlternateMaterial() != null) {
            params.put("materialids", model.getAlternateMaterial().getMaterialIds());
        }
        // -1 marks a model without render info.
        params.put("renderType", String.valueOf(model.getRenderInfo() == null ? -1 : model.getRenderInfo().getRenderType()));
        params.put("ad_sdk", String.valueOf(AdConstants.SdkVersionCode.CODE));
        // status is always "1"; the caller's status value goes to iconStatus instead.
        params.put("status", String.valueOf(1));
        params.put("iconStatus", String.valueOf(status));
        params.put("file_flag", String.valueOf(model.getFileFlag()));

        long now = System.currentTimeMillis();

        params.put("timeInterval", String.valueOf(now - AdStatsReporter.toMillis(model.getLoadTime())));
        // Difference from showTime: an ad shown at 1000 and reported at 4000 gives "3000".
        params.put("expoTime", String.valueOf(now - model.getShowTime()));

        if (!TextUtils.isEmpty(promoteInfo)) {
            params.put("button_url", Base64.encodeToString(promoteInfo.getBytes(), Base64.NO_WRAP));
        }

        Map<String, String> styleParams = buildStyleParams(compntRank, dynamicStyle);
        // Style keys are added last, so they would override any equal key set above.
        params.putAll(styleParams);
        params.put("floatShow", "1");

        return params;
    }

    public static Map<String, String> buildStyleParams(String compntRank, int dynamicStyle) {
        Map<String, String> params = new HashMap<>();
        params.put("compntRank", compntRank);
        params.put("dynamicStyle", String.valueOf(dynamicStyle));

        return params;
    }
}
