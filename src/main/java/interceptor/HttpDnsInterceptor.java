/*
 * Resolves the host through an HTTP DNS service. It uses HttpCallExecutor with the context's SSL
 * socket factory and hostname verifier, and the given ResponseParser turns the body into a record.
 * On a fallback request it runs only when flag 4 is set, clearing that flag before querying;
 * without the flag it hands straight to the next interceptor. A response counts as a success only
 * when it has no error, reports success, has a non-empty body, and its parsed record passes
 * ExpiryUtil.isValidRecord. That result gets mode 4 and code 0. Every failure gets its own code
 * and, when a next interceptor exists, is replaced by what the rest of the chain returns.
 */
package interceptor;

import android.text.TextUtils;

import com.vivo.httpdns.http.HttpException;

import java.io.IOException;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSocketFactory;

import base.BaseInterceptor;
import config.RequestOptions;
import core.Interceptor.Chain;
import dns.parser.ResponseParser;
import http.BaseRequest;
import http.HttpCallExecutor;
import http.HttpResponse;
import log.Log2;
import model.DnsResult;
import model.DnsResult.ResultBuilder;
import util.ExpiryUtil;

/**
 * http拦截器,走自有的域名解析器
 */
public class HttpDnsInterceptor extends BaseInterceptor<DnsResult> {
    public static final String TAG = "HttpDnsInterceptor";

    /**
     * The parser passed in at construction; it is applied to the response body when the call
     * succeeds.
     */
    public ResponseParser resolver;

    public HttpDnsInterceptor(ResponseParser resolver) {
        super("http");
        this.resolver = resolver;
    }

    @Override
    public DnsResult intercept(Chain<DnsResult> chain) throws IOException {
        String msg = null;
        HttpCallExecutor executor = null;
        DnsResult result = null;
        ResultBuilder builder = null;

        BaseRequest request = chain.context().getRequest();

        RequestOptions options = chain.context().getOptions();

        SSLSocketFactory sslSocketFactory = chain.context().getSslSocketFactory();
        HostnameVerifier hostnameVerifier = chain.context().getHostnameVerifier();
        // The executor is created before the fallback check, so it exists even on paths that hand
        // off without making a call.
        executor = new HttpCallExecutor(request, options, sslSocketFactory,
                hostnameVerifier);

        // 失败重试请求
        if (request.isFallbackAllowed()) {
            // 不存在http 模式 (4: http dns模式)
            if (!request.hasFlag(4)) {
                // 走下一个dns
                if (chain.next() == null) {
                    msg = "[Retry] http dns is the last interceptor";
                    if (Log2.DEBUG) {
                        Log2.error(TAG, msg);
                    }
                    builder = new ResultBuilder(chain, this).setCode(-45);
                    result = builder.setMessage(msg).build();
                    return result;
                }
                if (Log2.DEBUG) {
                    Log2.warn(TAG, "[Retry] no mode for http dns!"
                            + " next to request " + chain.next().getName() + " dns.");
                }
                return chain.proceed();
            }
            // Flag 4 is cleared before querying, so a later fallback pass over the same request
            // that finds hasFlag(4) false will take the branch above.
            request.clearFlag(4);
        }

        //走自己域名解析服务
        if (options.isDnsForbidden()) {
            msg = "dns is forbidden!";// 本次请求禁用掉dns功能
            // Only the builder is set here. The result stays null and is built from msg further
            // down.
            builder = new ResultBuilder(chain, this).setCode(-2);
        } else {
            try {
                HttpResponse response = executor.execute();
                // A transport-level error gives code 1 and keeps the response's HTTP code for the
                // result.
                if (response.hasError()) {
                    // 访问异常
                    msg = "request http dns has error:" + response.error;
                    result = new ResultBuilder(chain, this).setCode(1)
                            .setHttpCode(response.httpCode).setMessage(msg)
                            .build();
                } else {
                    if (response.isSuccess()
                            && !(TextUtils.isEmpty(response.body))) {
                        // 去解析返回的内容,并做校验
                        result = new ResultBuilder(chain, this).setHttpCode(response.httpCode).parse(response.body,
                                this.resolver).prepare();

                        // The parsed record must also pass the IP policy. If it fails, the same
                        // result is marked code 3 with finish() and keeps the parsed record.
                        if (!ExpiryUtil.isValidRecord(result.getRecord(), chain.context().getOptions().getIpPolicy())) {
                            // 当前返回的ip不能使用,属于非正常返回,统计失败.
                            msg = "request http dns is invalid for config! ips :" + response.body;
                            result.setCode(3).setHttpCode(response.httpCode).setMessage(msg).finish();
                        } else {
                            msg = "request http dns success! ip:" + response.body;

                            if (Log2.DEBUG) {
                                Log2.info(TAG, msg);
                            }

                            // Success returns immediately, so later interceptors are not asked.
                            result.setSuccess(true).setMode(4).setCode(0).setHttpCode(response.httpCode).setMessage(msg).finish();

                            return result;
                        }
                    } else {
                        // A response that is not an error but either reports no success or has an
                        // empty body gets code 4.
                        msg = "request http dns failed for http code:"
                                + response.httpCode + ", result:"
                                + response.body;
                        builder = new ResultBuilder(chain, this).setCode(4).setHttpCode(response.httpCode);
                        result = builder.setMessage(msg).build();
                    }
                }
            } catch (HttpException e) {
                msg = "request http dns has HttpException: " + e;
                // Only HttpException is caught here; any other exception thrown by execute leaves
                // the method. The HTTP code is set to -1 because no response is available.
                builder = new ResultBuilder(chain, this).setCode(2).setHttpCode(-1);
            }
        }

        // Only the forbidden path and the HttpException path reach here with a null result and a
        // builder set. The other failures have already built their result.
        if (result == null && builder != null) {
            result = builder.setMessage(msg).build();
        }

        //从自己域名解析服务中获取失败,继续往下分发

        if (Log2.DEBUG) {
            Log2.error(TAG, msg);
        }

        if (chain.next() != null) {
            if (Log2.DEBUG) {
                Log2.warn(TAG,
                        "request http dns failed! next to request "
                                + chain.next().getName() + " dns.");
            }
            // The downstream result replaces this one entirely; the local failure code survives
            // only when this interceptor is last.
            result = chain.proceed();
        }
        return result;
    }
}
