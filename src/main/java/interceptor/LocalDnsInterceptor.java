/*
 * Resolves the host with the platform resolver through InetAddress.getByName and wraps the single
 * address in a record. As in the HTTP variant, a fallback request is handled only when flag 2 is
 * set, and the flag is cleared before resolving. Otherwise control passes to the next interceptor,
 * or ends with -44 when none exists. A non-empty address that passes ExpiryUtil.isValidIp returns
 * code 20 with mode 2. An invalid address (-21) or a failed lookup (-22) falls through to the next
 * interceptor when there is one.
 */
package interceptor;

import android.text.TextUtils;

import java.io.IOException;
import java.net.InetAddress;

import base.BaseInterceptor;
import config.RequestOptions;
import core.Interceptor.Chain;
import dns.DnsRecord;
import dns.parser.ResponseParser;
import http.BaseRequest;
import log.Log2;
import model.DnsResult;
import model.DnsResult.ResultBuilder;
import util.ExpiryUtil;

/**
 * 本地dns拦截器,走原生dns策略
 */
public class LocalDnsInterceptor extends BaseInterceptor<DnsResult> {
    public static final String TAG = "LocalDnsInterceptor";

    public LocalDnsInterceptor() {
        super("local");
    }

    @Override
    public DnsResult intercept(Chain<DnsResult> chain) throws IOException {
        String msg = null;
        DnsResult result = null;
        ResultBuilder builder = null;
        BaseRequest request = chain.context().getRequest();
        String host = request.getHost();
        // 失败重试请求
        if (request.isFallbackAllowed()) {
            // 不存在local 模式 (2: 本地dns模式)
            if (!request.hasFlag(2)) {
                // 走下一个dns
                if (chain.next() == null) {
                    msg = "[Retry] local dns is the last interceptor";
                    if (Log2.DEBUG) {
                        Log2.error(TAG, msg);
                    }
                    builder = new ResultBuilder(chain, this).setCode(-44);
                    result = builder.setMessage(msg).build();
                    return result;
                }
                if (Log2.DEBUG) {
                    Log2.warn(TAG, "[Retry] no mode for local dns!"
                            + " next to request " + chain.next().getName() + " dns.");
                }
                return chain.proceed();
            }

            // Clearing flag 2 here means a later fallback pass over the same request that finds
            // hasFlag(2) false hands off instead of resolving again.
            request.clearFlag(2);
        }

        //解析host
        InetAddress localIp = null;
        // Empty defaults let the single isEmpty check below cover both a thrown exception and a
        // null address.
        String localDns = "";
        String exception = "";

        try {
            // getByName yields one address, so the record never holds more than one IP. A host
            // that is already a literal address is returned as it is, without a lookup.
            localIp = InetAddress.getByName(host);
            if (null != localIp) {
                localDns = localIp.getHostAddress();
            }
        } catch (Exception e) {
            exception = e.toString();
            if (Log2.DEBUG) {
                Log2.error(TAG, e.toString());
            }
        }


        String cacheIP = localDns;

        if (!TextUtils.isEmpty(cacheIP)) {
            // The anonymous parser ignores the result and options and builds a one-address record
            // for the request's host from the string handed to parse.
            builder = new ResultBuilder(chain, this)
                    .parse(localDns, new ResponseParser() {
                        @Override
                        public DnsRecord parse(DnsResult result, BaseRequest req,
                                               RequestOptions options,
                                               String localDns) {

                            return DnsRecord.create(req.getHost(), new String[]{localDns});
                        }
                    });

            // Validation happens after the record is built, so the -21 result below still carries
            // the rejected address.
            if (ExpiryUtil.isValidIp(localDns,
                    chain.context().getOptions().getIpPolicy())) {
                msg = "request dns ip from local successfully! ip:" + cacheIP;

                if (Log2.DEBUG) {
                    Log2.info(TAG, msg);
                }

                result = builder.setCode(20).setSuccess(true)
                        .setMode(2)
                        .setMessage(msg).build();
                return result;
            } else {
                msg = "request local dns is invalid for config! ip :" + cacheIP;
                // The invalid-address result keeps its record, but it is replaced if a next
                // interceptor exists.
                result = builder.setCode(-21).setMessage(msg).build();
            }
        } else {
            // For example, an unresolvable host ends up here with the exception's toString text
            // appended to the message.
            msg = "local dns is null! exception:" + exception;
            builder = new ResultBuilder(chain, this).setCode(-22);
            result = builder.setMessage(msg).build();
        }

        //从本地dns获取失败,继续往下分发
        if (Log2.DEBUG) {
            Log2.error(TAG, msg);
        }

        if (chain.next() != null) {
            if (Log2.DEBUG) {
                Log2.warn(TAG,
                        "request local dns failed! next to request "
                                + chain.next().getName() + " dns.");
            }
            // A result from later interceptors replaces the local failure; the failure is returned
            // only when this interceptor is last.
            result = chain.proceed();
        }

        return result;
    }
}
