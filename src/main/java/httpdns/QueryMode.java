package httpdns;

/**
 * 请求模式
 */
public interface QueryMode {
    /**
     * 只通过本地服务器解析域名
     */
    int MODE_LOCAL = 0x2;

    /**
     * 只通过公共服务器解析域名，协议：HTTP
     */
    int MODE_HTTP = 0x4;

    /**
     * 只通过公共服务器解析域名，协议：HTTPS
     */
    int MODE_HTTPS = 0x8;

    /**
     * 通过本地服务器与公共服务器（HTTP）解析域名
     */
    int MODE_LOCAL_HTTP = MODE_HTTP | MODE_LOCAL;

    /**
     * 通过本地服务器与公共服务器（HTTP、HTTPS）解析域名
     */
    int MODE_ALL = MODE_HTTPS | MODE_HTTP | MODE_LOCAL;
}
