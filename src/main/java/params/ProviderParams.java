/*
 * Contract for building provider-specific request parameters plus shared device fields and a
 * client uid, implemented by ProviderParamsImpl.
 */
package params;

import java.util.Map;

import http.BaseRequest;

/**
 * 供应商参数构造接口。
 * <p>
 * 作用：定义统一的参数构造逻辑，屏蔽不同供应商参数的差异。
 */
public interface ProviderParams extends ParamKeys {

    Map<String, String> getParams(BaseRequest p);

    Map<String, String> getCommonParams();

    void putParam(Map<String, String> param, String key, String value);

    String getUid();

    Map<String, String> getDeviceParams();

    String getAppPackage();

    String getAppVersion();

    String getHttpDnsVersion();

}
