/*
 * Holds a downloaded ad setup and turns it into the library's platform configs for the running
 * device. The setup is made of platforms with placements, named parameter values and targeting
 * rules. Each rule object (Ctrl) is judged by check, which compares the device's locale country,
 * manufacturer, model, channel, app versionCode and SDK level against white lists, black lists and
 * version ranges. toADConfig gates on adSwitch and adCtrl, then runs each entry of ads through
 * toAppConfig, which drops platforms or placements whose rules fail and hands each surviving
 * PlatformConfig to the caller's callback. toParameterMap resolves each parameter key to the first
 * value whose rules pass.
 */
package com.selvinor.adeasy.info;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;

import com.selvinor.adeasy.ADEasy;
import com.selvinor.adeasy.base.info.UserOpt;
import com.selvinor.adeasy.base.info.config.base.AdConfig;
import com.selvinor.adeasy.base.info.config.base.AdParameter;
import com.selvinor.adeasy.base.info.config.base.PlatformConfig;
import com.selvinor.adeasy.base.info.ctrl.BannerCtrl;
import com.selvinor.adeasy.base.info.ctrl.BaseCtrl;
import com.selvinor.adeasy.base.info.ctrl.InsCtrl;
import com.selvinor.adeasy.base.info.ctrl.SplashCtrl;
import com.selvinor.adeasy.base.info.ctrl.VideoCtrl;
import com.selvinor.adeasy.base.utils.ADEasyLogUtil;

import kotlin.Unit;
import kotlin.collections.ArraysKt;
import kotlin.jvm.functions.Function1;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public final class OLConfig {

    /**
     * Rules for the whole setup; when set and failing, toADConfig produces no platforms at all.
     */
    public Ctrl adCtrl;
    /**
     * For each key, candidate values in priority order; toParameterMap keeps the first whose Ctrl
     * passes, and the LinkedHashMap keeps key order in the map it returns.
     */
    public final Map<String, List<Parameter>> parameterMap = new LinkedHashMap<String, List<Parameter>>();

    public final InsCtrl insCtrl = new InsCtrl();
    public final VideoCtrl videoCtrl = new VideoCtrl();
    public final BannerCtrl bannerCtrl = new BannerCtrl();
    public final SplashCtrl splashCtrl = new SplashCtrl();
    public final BaseCtrl baseCtrl = new BaseCtrl();
    /**
     * Platforms in the order they are offered to the toADConfig callback; empty by default, so
     * nothing is produced until it is filled.
     */
    public ADPlatform[] ads = new ADPlatform[0];
    public UserOpt userOpt;
    /**
     * When false, toADConfig returns false without checking any rule or invoking the callback.
     */
    public boolean adSwitch = true;
    /**
     * Keys recognised in a Ctrl's white and black maps; both checks let any other key pass.
     */
    public static final String CTRL_MAP_COUNTRY = "country";
    public static final String CTRL_MAP_BRAND = "brand";
    public static final String CTRL_MAP_MODEL = "model";
    public static final String CTRL_MAP_CHANNEL = "channel";
    public static final Companion Companion = new Companion();

    /**
     * Targeting rule set judged by check. Every white-map key must list the device value, no
     * black-map key may list it, and both version ranges must admit the device. It is a non-static
     * inner class, so instances are created through an OLConfig.
     */
    public final class Ctrl {
        public final Map<String, String[]> whiteMap = new LinkedHashMap<String, String[]>();
        public final Map<String, String[]> blackMap = new LinkedHashMap<String, String[]>();
        /**
         * Two-element {min, max} bounds on the app versionCode. Non-negative bounds admit only
         * that range; negative bounds exclude the range of their negations (see check).
         */
        public final int[] appVer = new int[]{-1, -1};
        /**
         * Same {min, max} form as appVer, compared against Build.VERSION.SDK_INT.
         */
        public final int[] androidVer = new int[]{-1, -1};


        public final Map<String, String[]> getWhiteMap() {
            return this.whiteMap;
        }

        public final Map<String, String[]> getBlackMap() {
            return this.blackMap;
        }

        public final int[] getAppVer() {
            return this.appVer;
        }

        public final int[] getAndroidVer() {
            return this.androidVer;
        }
    }

    /**
     * One candidate value for a parameterMap key, used only when its ctrl is null or passes.
     */
    public final class Parameter {
        public Ctrl ctrl;
        public String value;

        public final Ctrl getCtrl() {
            return this.ctrl;
        }

        public final void setCtrl(Ctrl ctrl) {
            this.ctrl = ctrl;
        }

        public final String getValue() {
            return this.value;
        }

        public final void setValue(String value) {
            this.value = value;
        }
    }

    /**
     * One ad network entry. Its group selects the factory in toAppConfig, and its ctrl, when set,
     * can drop the whole platform.
     */
    public final class ADPlatform {
        public String appId = "";
        public String appKey = "";
        public String appToken = "";
        public String group = "";
        /**
         * Passed to initWeight on the created PlatformConfig.
         */
        public int weight = 1;
        public Placement[] placements = new Placement[0];
        public Ctrl ctrl;

        public final String getAppId() {
            return this.appId;
        }

        public final void setAppId(String appId) {
            this.appId = appId;
        }

        public final String getAppKey() {
            return this.appKey;
        }

        public final void setAppKey(String appKey) {
            this.appKey = appKey;
        }

        public final String getAppToken() {
            return this.appToken;
        }

        public final void setAppToken(String appToken) {
            this.appToken = appToken;
        }

        public final String getGroup() {
            return this.group;
        }

        public final void setGroup(String group) {
            this.group = group;
        }

        public final int getWeight() {
            return this.weight;
        }

        public final void setWeight(int weight) {
            this.weight = weight;
        }

        public final Placement[] getPlacements() {
            return this.placements;
        }

        public final void setPlacements(Placement[] placements) {
            this.placements = placements;
        }

        public final Ctrl getCtrl() {
            return this.ctrl;
        }

        public final void setCtrl(Ctrl ctrl) {
            this.ctrl = ctrl;
        }

        /**
         * One ad slot, copied into an AdParameter by toAppConfig; a failing ctrl drops just this
         * slot and leaves its platform in place.
         */
        public final class Placement {
            public String code = "";
            /**
             * Slot type used when none is set.
             */
            public String type = "video";
            public int weight = 1;
            public Ctrl ctrl;
            public Map<String, String> parameter;
            public String name;
            public String data;

            public final String getCode() {
                return this.code;
            }

            public final void setCode(String code) {
                this.code = code;
            }

            public final String getType() {
                return this.type;
            }

            public final void setType(String type) {
                this.type = type;
            }

            public final int getWeight() {
                return this.weight;
            }

            public final void setWeight(int weight) {
                this.weight = weight;
            }

            public final Ctrl getCtrl() {
                return this.ctrl;
            }

            public final void setCtrl(Ctrl ctrl) {
                this.ctrl = ctrl;
            }

            public final Map<String, String> getParameter() {
                return this.parameter;
            }

            public final void setParameter(Map<String, String> parameter) {
                this.parameter = parameter;
            }

            public final String getName() {
                return this.name;
            }

            public final void setName(String name) {
                this.name = name;
            }

            public final String getData() {
                return this.data;
            }

            public final void setData(String data) {
                this.data = data;
            }
        }
    }

    /**
     * Returns true only when every rule passes, and returns false at the first rule that fails. A
     * null or empty map imposes no rule, and neither does a null value array.
     */
    private final boolean check(Ctrl ctrl, Context context) {
        try {
            Map<String, String[]> whiteMap = ctrl.getWhiteMap();
            if (whiteMap != null && !whiteMap.isEmpty()) {
                for (String key : whiteMap.keySet()) {
                    String[] values = whiteMap.get(key);
                    if (values != null && !this.ctrlCheckWhileMap(key, values)) {
                        return false;
                    }
                }
            }

            Map<String, String[]> blackMap = ctrl.getBlackMap();
            if (blackMap != null && !blackMap.isEmpty()) {
                for (String key : blackMap.keySet()) {
                    String[] values = blackMap.get(key);
                    if (values != null && !this.ctrlCheckBlackMap(key, values)) {
                        return false;
                    }
                }
            }

            // The installed package's versionCode is looked up only when a range is present.
            // getPackageInfo can throw a checked NameNotFoundException, which the outer catch
            // rethrows.
            if (ctrl.getAppVer() != null && ctrl.getAppVer().length != 0) {
                PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                int min = ctrl.getAppVer()[0];
                int max = ctrl.getAppVer()[1];
                // Example: {10, 20} admits versionCode 15 and rejects 25, while {-10, -20} rejects
                // 10 through 20 and admits 25. The default {-1, -1} takes the negative branch and
                // rejects only versionCode 1.
                if (min >= 0 && max >= 0) {
                    // Non-negative bounds: only versions inside the range pass
                    int versionCode = packageInfo.versionCode;
                    if (versionCode < min || versionCode > max) {
                        return false;
                    }
                } else {
                    // Negative bounds: versions inside the negated range are excluded
                    int versionCode = packageInfo.versionCode;
                    if (versionCode >= -min && versionCode <= -max) {
                        return false;
                    }
                }
            }

            if (ctrl.getAndroidVer() != null && ctrl.getAndroidVer().length != 0) {
                int min = ctrl.getAndroidVer()[0];
                int max = ctrl.getAndroidVer()[1];
                int sdkInt = Build.VERSION.SDK_INT;
                // Same rule as for appVer: {21, 28} admits SDK 21 to 28, while {-21, -28} rejects
                // exactly that span.
                if (min >= 0 && max >= 0) {
                    if (sdkInt < min || sdkInt > max) {
                        return false;
                    }
                } else if (sdkInt >= -min && sdkInt <= -max) {
                    return false;
                }
            }

            return true;
        } catch (Throwable e) {
            // sneakyThrow rethrows the original Throwable unchanged, so checked exceptions escape
            // without this method declaring them.
            throw sneakyThrow(e);
        }
    }

    /**
     * Passes when the device value for key is among values, or when key is not brand, model,
     * channel or country. Country comes from the default Locale, brand from Build.MANUFACTURER,
     * model from Build.MODEL and channel from ADEasy. Matching uses equals, so it is
     * case-sensitive.
     */
    private final boolean ctrlCheckWhileMap(String key, String[] values) {
        boolean passed;
        Locale locale = Locale.getDefault();
        // Logs all four device values each time a white-map key is checked.
        ADEasyLogUtil.i("country:" + locale.getCountry() + ",brand:" + Build.MANUFACTURER + ",model:" + Build.MODEL + ",channel:" + ADEasy.Companion.getChannel());
        int hashCode = key.hashCode();
        // Each case rechecks the key with equals, so a different string with the same hash ends
        // with passed = true.
        switch(hashCode) {
            case 93997959:
                if (key.equals("brand") && !ArraysKt.contains(values, Build.MANUFACTURER)) {
                    passed = false;
                } else {
                    passed = true;
                }
                break;
            case 104069929:
                if (key.equals("model") && !ArraysKt.contains(values, Build.MODEL)) {
                    passed = false;
                } else {
                    passed = true;
                }
                break;
            case 738950403:
                if (key.equals("channel") && !ArraysKt.contains(values, ADEasy.Companion.getChannel())) {
                    passed = false;
                } else {
                    passed = true;
                }
                break;
            case 957831062:
                // There is no break outside this if, so a key that is not country falls into
                // default and passes.
                if (key.equals("country")) {
                    Locale currentLocale = Locale.getDefault();
                    if (!ArraysKt.contains(values, currentLocale.getCountry())) {
                        passed = false;
                    } else {
                        passed = true;
                    }
                    break;
                }
            default:
                passed = true;
        }

        return passed;
    }


    /**
     * Mirror of the white-map check: returns false only when key is a recognised name and the
     * device value is listed, so unknown keys pass.
     */
    private final boolean ctrlCheckBlackMap(String key, String[] values) {
        int hashCode = key.hashCode();
        switch(hashCode) {
            case 93997959:
                if (key.equals("brand") && ArraysKt.contains(values, Build.MANUFACTURER)) {
                    return false;
                }
                break;
            case 104069929:
                if (key.equals("model") && ArraysKt.contains(values, Build.MODEL)) {
                    return false;
                }
                break;
            case 738950403:
                if (key.equals("channel") && ArraysKt.contains(values, ADEasy.Companion.getChannel())) {
                    return false;
                }
                break;
            case 957831062:
                if (key.equals("country")) {
                    Locale locale = Locale.getDefault();
                    if (ArraysKt.contains(values, locale.getCountry())) {
                        return false;
                    }
                }
        }

        return true;
    }

    /**
     * Returns null when the platform's own ctrl fails or its group has no factory below. Otherwise
     * it returns the weighted config holding every placement whose ctrl passes. A platform whose
     * placements are all filtered out still yields a config, with no parameters added.
     */
    private final PlatformConfig toAppConfig(OLConfig.ADPlatform platform, Context context) {
        PlatformConfig appConfig;
        if (platform.getCtrl() != null) {
            Ctrl ctrl = platform.getCtrl();
            if (!check(ctrl, context)) {
                return null;
            }
        }
        String group = platform.getGroup();
        // Group names must match exactly; unrecognised names, including the default empty group,
        // give null.
        switch(group) {
            case "baidu":
                appConfig = AdConfig.Companion.createBaidu(platform.getAppId());
                break;
            case "gdt":
                appConfig = AdConfig.Companion.createGDT(platform.getAppId(), 0);
                break;
            case "mi":
                appConfig = AdConfig.Companion.createMI(platform.getAppId());

                break;
            case "vivo":
                appConfig = AdConfig.Companion.createVIVO(platform.getAppId());
                break;
            case "oppo":
                appConfig = AdConfig.Companion.createOPPO(platform.getAppId());
                break;
            case "byteDance":
                appConfig = AdConfig.Companion.createByteDance(platform.getAppId(), "");
                break;
            case "unity":
                appConfig = AdConfig.Companion.createUnity(platform.getAppId());
                break;
            case "adMob":
                appConfig = AdConfig.Companion.createAdmob();
                break;
            case "facebook":
                appConfig = AdConfig.Companion.createFacebook();
                break;
            case "vungle":
                appConfig = AdConfig.Companion.createUnity(platform.getAppId());
                break;
            case "yomob":
                appConfig = AdConfig.Companion.createYomob(platform.getAppId(), null);
                break;
            case "mintegral":
                appConfig = AdConfig.Companion.createMintegral(platform.getAppId(), platform.getAppKey());
                break;

            case "mintegral_gp":
                appConfig = AdConfig.Companion.createMintegralGp(platform.getAppId(), platform.getAppKey());
                break;
            default:
                appConfig = null;
                break;
        }

        PlatformConfig appConfigT;
        if (appConfig != null) {
            // From here on, the value returned by initWeight is used as the config.
            appConfigT = appConfig.initWeight(platform.getWeight());
        }
        else{
            appConfigT = null;
        }

        if (appConfigT != null) {

            // Placements are added in array order.
            for (ADPlatform.Placement placement : platform.getPlacements()){

                if (placement.getCtrl() != null) {
                    Ctrl placementCtrl = placement.getCtrl();
                    if (!this.check(placementCtrl, context)) {
                        continue;
                    }
                }
                // Copies every placement field across, including the parameter map, name and data,
                // which may be null.
                AdParameter parameter = new AdParameter();
                parameter.setCode(placement.getCode());
                parameter.setParameter(placement.getParameter());
                parameter.setType(placement.getType());
                parameter.setName(placement.getName());
                parameter.setData(placement.getData());
                parameter.setWeight(placement.getWeight());
                appConfigT.addParameter(parameter);
            }


            return appConfigT;

        } else {
            return null;
        }
    }

    public final InsCtrl getInsCtrl() {
        return this.insCtrl;
    }

    public final VideoCtrl getVideoCtrl() {
        return this.videoCtrl;
    }

    public final BannerCtrl getBannerCtrl() {
        return this.bannerCtrl;
    }

    public final SplashCtrl getSplashCtrl() {
        return this.splashCtrl;
    }

    public final BaseCtrl getBaseCtrl() {
        return this.baseCtrl;
    }

    public final UserOpt getUserOpt() {
        return this.userOpt;
    }

    /**
     * Returns true when the callback was invoked at least once. Each platform is converted on its
     * own, so one rejected platform does not stop the others, and the callback runs synchronously
     * in the order of ads.
     */
    public final boolean toADConfig(Context context, Function1<? super PlatformConfig, Unit> function) {
        boolean found = false;
        if (this.adSwitch) {
            if (this.adCtrl != null) {
                Ctrl ctrl = this.adCtrl;

                // A failing global rule returns before any platform is converted.
                if (!this.check(ctrl, context)) {
                    return false;
                }
            }

            ADPlatform[] platforms = this.ads;
            int length = platforms.length;

            for(int index = 0; index < length; ++index) {
                ADPlatform platform = platforms[index];
                PlatformConfig config = this.toAppConfig(platform, context);
                if (config != null) {
                    function.invoke(config);
                    found = true;
                }
            }
        }

        return found;
    }

    /**
     * Keys whose list is null or empty, or has no entry whose ctrl passes, are left out of the
     * result rather than mapped to a default.
     */
    public final Map<String, OLParameter> toParameterMap(Context context) {
        Map<String, OLParameter> map = new LinkedHashMap<String, OLParameter>();

        for (String key : this.parameterMap.keySet()){

            List<Parameter> list = this.parameterMap.get(key);

            boolean empty = false;
            if (list == null || list.isEmpty()) {
                empty = true;
            }

            if (!empty) {

                // The first entry whose ctrl passes (or has none) wins
                for (Parameter parameter : list){
                    if (parameter.getCtrl() != null) {
                        Ctrl ctrl = parameter.getCtrl();
                        if (!this.check(ctrl, context)) {
                            continue;
                        }
                    }
                    map.put(key, new OLParameter(parameter.getValue()));
                    break;
                }
            }

        }

        return map;
    }

    /**
     * The unchecked cast to T lets a checked Throwable be thrown where none is declared. The
     * RuntimeException return type lets callers write throw sneakyThrow(e), but the method never
     * returns.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }


    /**
     * Has no members.
     */
    public static final class Companion {

        public Companion() {
        }

    }
}
