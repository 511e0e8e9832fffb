/*
 * Decides whether an ad model may be displayed. The model needs a display config with a non-zero
 * flag and detail info with every required field filled in; the first check that fails returns
 * false.
 */
package ad.overlay;

import android.text.TextUtils;

import com.vivo.ad.model.AdDetailInfo;
import com.vivo.ad.model.AdModel;

/**
 * 广告展示条件检查工具类
 */
public class AdTypeChecker {

    /**
     * 判断广告能否展示
     */
    public static boolean isShowable(AdModel model) {
        // 缺少展示配置
        if (model == null || model.getDisplayConfig() == null)
            return false;
        // A display flag of exactly 0 hides the ad; any other value, negative ones included,
        // passes.
        if (model.getDisplayConfig().getDisplayFlag() == 0)
            return false;
        // 是否具备必要信息
        if (!hasRequiredFields(model.getDetailInfo()))
            return false;
        return true;
    }

    /**
     * Null info fails. Text fields count as missing when null or empty, size must be above 0, and
     * the permission list must hold at least one entry.
     */
    public static boolean hasRequiredFields(AdDetailInfo adDetailInfo) {
        if (adDetailInfo == null) {
            return false;
        } else if (TextUtils.isEmpty(adDetailInfo.getAppName())) {
            return false;
        } else if (TextUtils.isEmpty(adDetailInfo.getDeveloper())) {
            return false;
        } else if (TextUtils.isEmpty(adDetailInfo.getVersionName())) {
            return false;
        } else if (TextUtils.isEmpty(adDetailInfo.getPrivacyPolicyUrl())) {
            return false;
        } else if (TextUtils.isEmpty(adDetailInfo.getPackageName())) {
            return false;
        } else if (adDetailInfo.getSize() <= 0) {
            return false;
        } else if (adDetailInfo.getPermissions() == null || adDetailInfo.getPermissions().size() == 0) {
            return false;
        }
        return true;
    }
}
