/*
 * Builds per-request query parameters for one of four DNS providers chosen by
 * RequestOptions.getProviderType(), plus a common set of device fields and a persistent client
 * uid. Device values are read once in the constructor into DeviceInfo, whose ParamEntry fields are
 * later copied into fresh maps through ParamsBuilder. The 阿里, 百度 and vivo branches add the host,
 * an expiry time two hours ahead and, when a secret is configured, a lowercase hash of host,
 * secret and that time. ParamsBuilder drops any pair whose key or value is empty, so missing
 * device or config values simply leave their keys out.
 */
package params;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;

import util.DbNameUtil;
import util.DeviceUtil;
import util.ExpiryUtil;

import http.BaseRequest;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

import config.RequestOptions;
import log.Log2;

/**
 * ProviderParamsImpl: 实现 ProviderParams 接口。
 */
public class ProviderParamsImpl implements ProviderParams {

    private static final String TAG = "ParamsImpl";
    /**
     * Supplies provider type, token, secret, account id and data version; these are read at call
     * time rather than cached here.
     */
    private final RequestOptions providerConfig;

    /**
     * Built once per instance; its values are set only in the DeviceInfo constructor, so device
     * fields and the uid stay fixed for this object.
     */
    private final DeviceInfo deviceInfo;

    public ProviderParamsImpl(Context context,
                              String dbName,
                              RequestOptions providerConfig) {
        this.deviceInfo = new DeviceInfo(context, dbName);
        this.providerConfig = providerConfig;
    }

    @Override
    public String getAppVersion() {
        return deviceInfo.appVersion.getValue();
    }


    @Override
    public Map<String, String> getParams(BaseRequest request) {
        // Returned as-is when the provider type matches no branch or the 腾讯 builder throws, so
        // callers get an empty map rather than null.
        Map<String, String> params = new HashMap<>();

        // 根据 providerType 选用不同 Provider 的参数构造方法
        if (providerConfig.getProviderType() == 3) { // 3=腾讯
            if (Log2.enabled) {
                Log2.d(TAG, "provider: 腾讯供应商");
            }
            // 腾讯供应商参数构造可能抛出异常，需要捕获
            try {
                // getTencentParams is declared to throw Exception; any throw is caught here, so
                // getParams itself does not propagate it.
                params = getTencentParams(request);
            } catch (Exception e) {
                if (Log2.enabled) {
                    Log2.e(TAG, "get tencent params exception!", e);
                }
            }
        } else if (providerConfig.getProviderType() == 4) { // 4=百度
            if (Log2.enabled) {
                Log2.d(TAG, "provider: 百度供应商");
            }
            params = getBaiduParams(request);
        } else if (providerConfig.getProviderType() == 2) { // 2=阿里
            if (Log2.enabled) {
                Log2.d(TAG, "provider: 阿里供应商");
            }
            params = getAliParams(request);
        } else if (providerConfig.getProviderType() == 1) { // 1=vivo自研VHS
            if (Log2.enabled) {
                Log2.d(TAG, "provider: vivo自研VHS");
            }
            params = getVivoParams(request);
        }

        return params;
    }

    @Override
    public Map<String, String> getCommonParams() {
        // getDeviceParams returns a new map on each call, so adding the common keys here changes
        // no other caller's map.
        Map<String, String> commonParams = getDeviceParams();
        ProviderParamsImpl.ParamsBuilder builder = new ProviderParamsImpl.ParamsBuilder();

        // A fixed non-empty value, so put never skips it and the code key is present in every
        // result.
        builder.put(commonParams, CODE_KEY, "BC1011");

        // An empty or null data version leaves the dataVersion key out entirely instead of sending
        // an empty string.
        builder.put(commonParams, DATA_VERSION_KEY, providerConfig.getDataVersion());

        // 获取客户端uid
        builder.put(commonParams, UID_KEY, getUid());
        // 只采用aes加密处理
        builder.put(commonParams, ENCRYPT_KEY, "aes");

        return commonParams;
    }

    @Override
    public void putParam(Map<String, String> param, String key, String value) {
        // A null map is ignored; a pair with an empty key or value is also dropped by
        // ParamsBuilder.
        if (param != null) {
            new ProviderParamsImpl.ParamsBuilder().putEntry(param, new ProviderParamsImpl.ParamEntry(key, value));
        }
    }

    @Override
    public String getUid() {
        return deviceInfo.uid.getValue();
    }

    @Override
    public String getAppPackage() {
        return deviceInfo.appPackage.getValue();
    }

    @Override
    public Map<String, String> getDeviceParams() {
        Map<String, String> deviceParams = new HashMap<>();
        // Entries are copied in the order below; because marketName and secondaryMarketName share
        // the key strMarketName, a non-empty secondary name replaces the primary one. Entries
        // whose value is empty, such as vivoModel when DeviceUtil returns nothing, are omitted.
        ProviderParamsImpl.ParamsBuilder builder = new ProviderParamsImpl.ParamsBuilder();

        // 安卓系统版本
        builder.putEntry(deviceParams, deviceInfo.androidSdkInt);
        // app版本号
        builder.putEntry(deviceParams, deviceInfo.appVersion);
        // 国家码
        builder.putEntry(deviceParams, deviceInfo.countryCode);
        // 手机型号
        builder.putEntry(deviceParams, deviceInfo.vivoModel);
        // 手机市场名
        builder.putEntry(deviceParams, deviceInfo.marketName);
        // App包名
        builder.putEntry(deviceParams, deviceInfo.appPackage);
        // httpdns版本
        builder.putEntry(deviceParams, deviceInfo.httpDnsVersion);
        // 备用手机市场名
        builder.putEntry(deviceParams, deviceInfo.secondaryMarketName);

        return deviceParams;
    }

    @Override
    public String getHttpDnsVersion() {
        return deviceInfo.httpDnsVersion.getValue();
    }

    /**
     * 腾讯供应商参数构造方法。
     * <p>
     * 作用：为请求生成腾讯供应商所需的参数（如域名、token、算法类型等）。
     * 返回值：包含参数的Map。
     */
    private Map<String, String> getTencentParams(BaseRequest request) throws Exception {
        // dn and token are added only when token mode is on; alg and ttl are added in both cases,
        // so with tokens off the map holds just alg=aes and ttl=1.
        Map<String, String> params = new HashMap<>();
        ProviderParamsImpl.ParamsBuilder builder = new ProviderParamsImpl.ParamsBuilder();

        if (providerConfig.isTokenEnabled()) {
            // 域名
            builder.putEntry(params, new ProviderParamsImpl.ParamEntry(DN_KEY, request.getHost()));
            // 参数方式传递token
            builder.putEntry(params, new ProviderParamsImpl.ParamEntry(TOKEN_KEY, providerConfig.getToken()));
        }

        builder.putEntry(params, new ProviderParamsImpl.ParamEntry(ALG_KEY, "aes"));
        builder.putEntry(params, new ProviderParamsImpl.ParamEntry(TTL_KEY, "1"));

        return params;
    }


    /**
     * 阿里供应商参数构造方法。
     * <p>
     * 作用：为请求生成阿里供应商所需的参数（如host、密钥、签名等）。
     * 签名：对 host + '-' + secret + '-' + t 做哈希后转小写。
     */
    private Map<String, String> getAliParams(BaseRequest request) {
        // The t value is epoch seconds plus 2 × 3600; e.g. currentTimeMillis 1,000,000,000,000
        // gives 1,000,000,000 + 7200 = "1000007200".
        Map<String, String> params = new HashMap<>();
        ProviderParamsImpl.ParamsBuilder builder = new ProviderParamsImpl.ParamsBuilder();
        //host
        builder.putEntry(params, new ProviderParamsImpl.ParamEntry(HOST_KEY, request.getHost()));
        // 2个小时过期
        String time = String.valueOf((System.currentTimeMillis() / 1000L) + TimeUnit.HOURS.toSeconds(2));
        // 时间戳
        builder.putEntry(params, new ProviderParamsImpl.ParamEntry(TIME_KEY, time));

        // Without a secret the map still carries host and t, just no s signature.
        String secret = providerConfig.getSecret();
        if (TextUtils.isEmpty(secret)) {
            if (Log2.enabled) {
                Log2.w(TAG, "secret is null");
            }
        } else {
            if (Log2.verbose) {
                Log2.d(TAG, "host:" + request.getHost());
            }
            // Hashes the same time string already stored under t; e.g. host a.com, secret k and t
            // 1000007200 hash the text "a.com-k-1000007200", and the result is lowercased.
            String signKey = ExpiryUtil.hashKey(request.getHost() + "-" + providerConfig.getSecret() + "-" + time).toLowerCase();
            ProviderParamsImpl.ParamEntry entry = new ProviderParamsImpl.ParamEntry(SIGN_SHORT_KEY, signKey);
            if (Log2.verbose) {
                Log2.d(TAG, "signKey:" + signKey);
            }
            builder.putEntry(params, entry);
        }

        return params;
    }

    /**
     * 百度供应商参数构造方法。
     * <p>
     * 作用：为请求生成百度供应商所需的参数（如account_id、host、密钥、签名等）。
     * 签名：对 host + '-' + secret + '-' + t 做哈希后转小写。
     */
    private Map<String, String> getBaiduParams(BaseRequest request) {
        // Same steps as getAliParams but with account_id, dn, t and sign written as literals; an
        // empty account id from the config is dropped, leaving dn, t and possibly sign.
        Map<String, String> params = new HashMap<>();
        ProviderParamsImpl.ParamsBuilder builder = new ProviderParamsImpl.ParamsBuilder();
        //account_id
        builder.putEntry(params, new ProviderParamsImpl.ParamEntry("account_id", providerConfig.getAccountId()));
        //host
        builder.putEntry(params, new ProviderParamsImpl.ParamEntry("dn", request.getHost()));
        // 2个小时过期
        String time = String.valueOf((System.currentTimeMillis() / 1000L) + TimeUnit.HOURS.toSeconds(2));
        // 时间戳
        builder.putEntry(params, new ProviderParamsImpl.ParamEntry("t", time));

        String secret = providerConfig.getSecret();
        if (TextUtils.isEmpty(secret)) {
            if (Log2.enabled) {
                Log2.w(TAG, "secret is null");
            }
        } else {
            if (Log2.verbose) {
                Log2.d(TAG, "host:" + request.getHost());
            }
            // Uses the same ExpiryUtil.hashKey call and input shape as the 阿里 branch, so identical
            // host, secret and time give identical signatures.
            String signKey = ExpiryUtil.hashKey(request.getHost() + "-" + providerConfig.getSecret() + "-" + time).toLowerCase();
            ProviderParamsImpl.ParamEntry entry = new ProviderParamsImpl.ParamEntry("sign", signKey);
            if (Log2.verbose) {
                Log2.d(TAG, "signKey:" + signKey);
            }
            builder.putEntry(params, entry);
        }

        return params;
    }


    /**
     * vivo供应商参数构造方法。
     * <p>
     * 作用：为请求生成vivo供应商所需的参数（如account_id、host、密钥、签名等）。
     * 签名：对 host + '-' + secret + '-' + timestamp 做哈希后转小写。
     */
    private Map<String, String> getVivoParams(BaseRequest request) {
        // The key set depends on the request type, the secret and isSecure(); from is filled from
        // DeviceInfo.appPackage, so an empty package lookup leaves it out.
        Map<String, String> params = new HashMap<>();
        ProviderParamsImpl.ParamsBuilder builder = new ProviderParamsImpl.ParamsBuilder();

        // 按请求类型附加 account_id 或 query 参数
        if (request.getType() == 0) {
            builder.putEntry(params, new ProviderParamsImpl.ParamEntry(ACCOUNT_ID_KEY, providerConfig.getAccountId()));
        }
        if (request.getType() == 1) {
            builder.putEntry(params, new ProviderParamsImpl.ParamEntry(QUERY_ALT_KEY, "4"));
        }

        builder.putEntry(params, new ProviderParamsImpl.ParamEntry(HOST_ALT_KEY, request.getHost()));

        // 时间戳，2个小时过期
        String time = String.valueOf((System.currentTimeMillis() / 1000L) + TimeUnit.HOURS.toSeconds(2));
        // Stored under timestamp instead of t; the value is the same now-plus-7200-seconds string
        // as in the other branches.
        builder.putEntry(params, new ProviderParamsImpl.ParamEntry(TIMESTAMP_KEY, time));

        String secret = providerConfig.getSecret();
        if (TextUtils.isEmpty(secret)) {
            if (Log2.enabled) {
                Log2.w(TAG, "secret is null");
            }
        } else {
            if (Log2.verbose) {
                Log2.d(TAG, "host:" + request.getHost());
            }
            // Uses the separate helper ExpiryUtil.hashKeyVivo over the same host-secret-time text,
            // then lowercases the result.
            String signKey = ExpiryUtil.hashKeyVivo(request.getHost() + "-" + providerConfig.getSecret() + "-" + time).toLowerCase();
            ProviderParamsImpl.ParamEntry entry = new ProviderParamsImpl.ParamEntry(SIGNATURE_KEY, signKey);
            if (Log2.verbose) {
                Log2.d(TAG, "signKey:" + signKey);
            }
            builder.putEntry(params, entry);
        }

        // The forceHttp key is added only when the request reports isSecure(); otherwise it is
        // absent.
        if (request.isSecure()) {
            builder.putEntry(params, new ProviderParamsImpl.ParamEntry(FORCE_HTTP_KEY, "true"));
        }

        // App包名
        builder.putEntry(params, new ProviderParamsImpl.ParamEntry(FROM_KEY, deviceInfo.appPackage.getValue()));

        return params;
    }

    /**
     * 设备与应用信息参数集合。
     */
    private static final class DeviceInfo {
        /**
         * Each field pairs a fixed parameter key with a value filled in by the constructor; a
         * value left null is skipped when copied into a map.
         */
        ProviderParamsImpl.ParamEntry appPackage = new ProviderParamsImpl.ParamEntry(APP_PACKAGE_KEY, null);
        ProviderParamsImpl.ParamEntry appVersion = new ProviderParamsImpl.ParamEntry(APP_VERSION_KEY, null);
        ProviderParamsImpl.ParamEntry httpDnsVersion = new ProviderParamsImpl.ParamEntry(HTTP_DNS_VERSION_KEY, null);
        ProviderParamsImpl.ParamEntry countryCode = new ProviderParamsImpl.ParamEntry(COUNTRY_CODE_KEY, null);
        ProviderParamsImpl.ParamEntry androidSdkInt = new ProviderParamsImpl.ParamEntry(ANDROID_SDK_INT_KEY, null);
        ProviderParamsImpl.ParamEntry marketName = new ProviderParamsImpl.ParamEntry(MARKET_NAME_KEY, null);
        ProviderParamsImpl.ParamEntry vivoModel = new ProviderParamsImpl.ParamEntry(VIVO_MODEL_KEY, null);
        /**
         * Shares the strMarketName key with marketName, so it overrides that entry in
         * getDeviceParams when set.
         */
        ProviderParamsImpl.ParamEntry secondaryMarketName = new ProviderParamsImpl.ParamEntry(MARKET_NAME_ALT_KEY, null);
        /**
         * Assigned last in the constructor because its seed text reads the already-filled package,
         * market name and version values.
         */
        ProviderParamsImpl.ParamEntry uid;

        DeviceInfo(Context context, String dbName) {
            appPackage.setValue(DbNameUtil.getAppPackage(context, dbName));
            appVersion.setValue(DbNameUtil.getAppVersion(context));
            // A fixed string, "1800", rather than a value read from the device.
            httpDnsVersion.setValue(String.valueOf(1800));

            String countryCodeStr = DeviceUtil.getCountryCode();
            countryCode.setValue(countryCodeStr);

            // Holds Build.VERSION.RELEASE under the nAndroidSdkInt key; the "" + concatenation
            // turns the value into a String for setValue.
            androidSdkInt.setValue("" + Build.VERSION.RELEASE);
            marketName.setValue("" + DeviceUtil.getMarketName());

            String vivoModelStr = DeviceUtil.getVivoModel();
            // vivoModel and secondaryMarketName stay null when DeviceUtil returns empty, which
            // later keeps their keys out of parameter maps.
            if (!TextUtils.isEmpty(vivoModelStr)) {
                vivoModel.setValue(vivoModelStr);
            }

            String secondaryMarketNameStr = DeviceUtil.getSecondaryMarketName();
            if (!TextUtils.isEmpty(secondaryMarketNameStr)) {
                secondaryMarketName.setValue(secondaryMarketNameStr);
            }

            // 本地生成并持久化的虚拟ID
            SharedPreferences sp = context.getSharedPreferences("local-uid", Context.MODE_PRIVATE);
            // A stored uid is reused by every later instance, so the value stays the same across
            // launches as long as these preferences persist.
            String uidStr = sp.getString("uid", "");
            if (TextUtils.isEmpty(uidStr)) {
                // The seed mixes a random UUID and nanoTime with app and device strings;
                // nameUUIDFromBytes hashes it into a name-based (MD5, version 3) UUID, formatted
                // as the standard 36-character string.
                String uidSource = UUID.randomUUID() + ":" + System.nanoTime() + ":" + appPackage.getValue() + ":"
                        + secondaryMarketName.getValue() + ":" + marketName.getValue() + ":" + appVersion.getValue();
                uidStr = UUID.nameUUIDFromBytes(uidSource.getBytes()).toString();
                if (Log2.enabled) {
                    Log2.d(TAG, "uid：" + uidStr);
                }
                // apply() writes asynchronously; this instance uses the generated value at once,
                // whenever the write finishes.
                sp.edit().putString("uid", uidStr).apply();
            }
            uid = new ProviderParamsImpl.ParamEntry(UID_KEY, uidStr);
        }
    }

    /**
     * Mutable Map.Entry used by DeviceInfo and the builders; the key is fixed, while setValue
     * replaces the value and returns the previous one.
     */
    private static class ParamEntry implements Map.Entry<String, String> {

        private final String key;
        private String value;

        ParamEntry(String key, String val) {
            this.key = key;
            this.value = val;
        }

        @Override
        public String getKey() {
            return key;
        }

        @Override
        public String setValue(String newVal) {
            String oldVal = value;
            this.value = newVal;
            return oldVal;
        }

        @Override
        public String getValue() {
            return value;
        }

        /**
         * Equal to any Map.Entry, not only a ParamEntry, whose key and value match, with two nulls
         * counted as equal.
         */
        @Override
        public final boolean equals(Object obj) {
            if (obj == this) {
                return true;
            }
            if (!(obj instanceof Map.Entry)) {
                return false;
            }

            Map.Entry<?, ?> entry = (Map.Entry<?, ?>) obj;
            return equalsSafe(this.key, entry.getKey()) &&
                    equalsSafe(this.value, entry.getValue());
        }

        private static boolean equalsSafe(Object obj1, Object obj2) {
            // True for the same reference or two nulls; a null first argument with a non-null
            // second gives false.
            return obj1 == obj2 || (obj1 != null && obj1.equals(obj2));
        }
    }

    /**
     * Has no fields; each method returns this for chaining, and the map variants skip pairs with
     * an empty key or value.
     */
    private static class ParamsBuilder {


        /**
         * 将 key-value 转成 JSON 对象
         */
        public JSONObject toJson2(Map<String, String> params) {
            // A null map gives null rather than an empty object; null values are written as the
            // text "none" instead of being dropped.
            if (params == null) {
                return null;
            }
            JSONObject jsonObject = new JSONObject();
            for (Map.Entry<String, String> entry : params.entrySet()) {
                String key = entry.getKey();
                String value = entry.getValue() != null ? entry.getValue() : "none";
                try {
                    // A failed put is logged and the loop goes on, so the remaining entries are
                    // still copied.
                    jsonObject.put(key, value);
                } catch (JSONException e) {
                    if (Log2.enabled) {
                        Log2.w(TAG, "toJson() key: " + key, e);
                    }
                }
            }
            return jsonObject;
        }


        public ParamsBuilder put(Map<String, String> map, String key, String value) {
            return putWithPrefix(map, key, value, "");
        }

        public ParamsBuilder putWithPrefix(Map<String, String> map, String key, String value, String prefix) {
            // Key and value must both be non-empty; e.g. key "uid" with value "" leaves the map
            // unchanged. The prefix is prepended only to the stored key, and the map must be
            // non-null whenever the pair passes this check.
            if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                map.put(prefix + key, value);
            }

            return this;
        }

        public ParamsBuilder putEntry(Map<String, String> map, Map.Entry<String, String> entry) {
            return putEntryWithPrefix(map, entry, "");
        }

        public ParamsBuilder putEntryWithPrefix(Map<String, String> map, Map.Entry<String, String> entry,
                                                String prefix) {
            // Unlike put, this checks for a null map or entry, so callers may pass either without
            // a guard.
            if (map != null && entry != null) {
                putWithPrefix(map, entry.getKey(), entry.getValue(), prefix);
            }

            return this;
        }

        public ParamsBuilder putAllMap(Map<String, String> map, Map<String, String> entryMap) {
            // A null source map is ignored; each pair goes through put, so empty keys or values
            // are skipped.
            if (entryMap != null) {
                for (Map.Entry<String, String> entry : entryMap.entrySet()) {
                    put(map, entry.getKey(), entry.getValue());
                }
            }

            return this;
        }

        /**
         * int and long are boxed, so putValue's null check always passes for them and only an
         * empty key stops the write.
         */
        public ParamsBuilder putInt(JSONObject jsonObject, String key, int value) {
            return putValue(jsonObject, key, value);
        }

        public ParamsBuilder putLong(JSONObject jsonObject, String key, long value) {
            return putValue(jsonObject, key, value);
        }

        private ParamsBuilder putValue(JSONObject jsonObject, String key, Object value) {
            // Skips empty keys and null values; JSON errors are logged at info level and
            // swallowed, so a builder chain keeps running.
            if (!TextUtils.isEmpty(key) && value != null) {
                try {
                    jsonObject.put(key, value);
                } catch (JSONException e) {
                    if (Log2.enabled) {
                        Log2.i(TAG, "append json exception!", e);
                    }
                }
            }

            return this;
        }

        public ParamsBuilder putString2(JSONObject jsonObject, String key, String value) {
            // Filters empty strings here because putValue rejects only null.
            if (!TextUtils.isEmpty(value)) {
                putValue(jsonObject, key, value);
            }

            return this;
        }

        public ParamsBuilder putJsonObject(JSONObject jsonObject, String key, JSONObject value) {
            // A null JSONObject value is skipped by putValue's null check.
            return putValue(jsonObject, key, value);
        }

        public ParamsBuilder putEntryToJson(JSONObject jsonObject, Map.Entry<String, String> entry) {
            // A null entry is ignored; the entry's value must be non-empty to be written.
            if (entry != null) {
                putString2(jsonObject, entry.getKey(), entry.getValue());
            }

            return this;
        }

        public ParamsBuilder putMapToJson(JSONObject jsonObject, Map<String, String> map) {
            // Each entry goes through putEntryToJson, so the same null and empty-value filtering
            // applies per entry.
            if (map != null) {
                for (Map.Entry<String, String> entry : map.entrySet()) {
                    putEntryToJson(jsonObject, entry);
                }
            }

            return this;
        }


    }

}
