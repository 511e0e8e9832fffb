/*
 * Parameter names that ProviderParams extends, so ProviderParamsImpl uses them unqualified; many
 * constants in different groups hold the same string, and such constants address one and the same
 * map key.
 */
package params;

/**
 * 供应商参数常量定义接口。
 * <p>
 * 作用：集中定义所有参数Key，便于维护和扩展。
 */
public interface ParamKeys {

    // 基础参数key
    String HOST_ALT_KEY = "host";
    String TIME_ALT_KEY = "t";
    String IP_ALT_KEY = "ip";
    String DN_ALT_KEY = "dn";
    String SIGN_PARAM_KEY = "sign";

    // 阿里参数key
    String HOST_KEY = "host";
    // token过期时间
    String TIME_KEY = "t";
    /**
     * Only the 阿里 branch signs under "s"; SIGN_PARAM_KEY and SIGNATURE_KEY both hold "sign".
     */
    String SIGN_SHORT_KEY = "s";
    String IP_KEY = "ip";

    // 百度参数key
    String ACCOUNT_ID_ALT_KEY = "account_id";
    String DN_KEY = "dn";

    // 腾讯参数key
    String TOKEN_KEY = "token";
    String ALG_KEY = "alg";
    String TIMEOUT_KEY = "timeout";
    String ID_KEY = "id";
    String TTL_KEY = "ttl";
    String TYPE_KEY = "type";
    String CLIENT_IP_KEY = "clientip";

    // vivo参数key
    String ACCOUNT_ID_KEY = "account_id";
    /**
     * QUERY_KEY and QUERY_ALT_KEY are equal; the vivo builder uses the ALT name.
     */
    String QUERY_KEY = "query";
    String IP_ADDRESS_KEY = "ip";
    String SIGNATURE_KEY = "sign";
    String TIMESTAMP_KEY = "timestamp";
    String FROM_KEY = "from";
    String QUERY_ALT_KEY = "query";
    String FORCE_HTTP_KEY = "forceHttp";

    // 公共参数key
    String CODE_KEY = "code";
    String DATA_VERSION_KEY = "dataVersion";
    String ENCRYPT_KEY = "encrypt";
    String UID_KEY = "uid";

    // 设备参数key
    String APP_PACKAGE_KEY = "strAppPackage";
    String APP_VERSION_KEY = "nAppVersion";
    String HTTP_DNS_VERSION_KEY = "nHttpDnsVersion";
    String ANDROID_SDK_INT_KEY = "nAndroidSdkInt";
    String COUNTRY_CODE_KEY = "strCountryCode";
    String VIVO_MODEL_KEY = "strVivoModel";

    String MARKET_NAME_KEY = "strMarketName";

    /**
     * Same string as MARKET_NAME_KEY, so putting both into one map leaves only the later value.
     */
    String MARKET_NAME_ALT_KEY = "strMarketName";

}
