/*
 * Answers a lookup from a configured per-host IP list instead of querying a resolver. The options
 * are checked in order. A forbidden DNS flag ends the lookup with -2, and a closed guaranteed
 * switch ends it with -33; neither calls later interceptors. Otherwise the host's comma-separated
 * list is split and filtered through ExpiryUtil.isValidIp under the IP policy. The addresses that
 * pass become a new record, returned with code 30 and mode 8. When no list exists or no entry
 * passes, a failure code is built, and the chain moves on if a next interceptor exists.
 */
package interceptor;

import android.text.TextUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import base.BaseInterceptor;
import config.RequestOptions;
import core.Interceptor.Chain;
import dns.DnsRecord;
import log.Log2;
import model.DnsResult;
import model.DnsResult.ResultBuilder;
import util.ExpiryUtil;

/**
 * ip直接拦截器，从配置获取ip
 */
public class GuaranteedInterceptor extends BaseInterceptor<DnsResult> {
    public static final String TAG = "GuaranteedInterceptor";

    public GuaranteedInterceptor() {
        super("guaranteed");
    }

    @Override
    public DnsResult intercept(Chain<DnsResult> chain) throws IOException {
        ResultBuilder builder = null;
        DnsResult result = null;
        String msg = null;
        RequestOptions requestOptions = chain.context().getOptions();
        String host = chain.context().getRequest().getHost();

        // Checked before the guaranteed switch, so a forbidden flag wins even when guaranteed IPs
        // are configured for the host.
        if (requestOptions.isDnsForbidden()) {
            msg = "dns is forbidden!";
            builder = new ResultBuilder(chain, this).setCode(-2);
            result = builder.setMessage(msg)
                    .build();
            return result;
        } else if (requestOptions.isGuaranteedEnabled()) { // ip直接
            String guaranteedIps = requestOptions.getGuaranteedIps(host);
            if (!TextUtils.isEmpty(guaranteedIps)) {
                // Entries go to the validator exactly as split, with no trimming, so any spaces
                // around a comma stay part of the entry.
                String[] ips = guaranteedIps.split(",");
                List<String> validIps = null;

                // This can be false: a value made only of commas, such as ",,", splits to an empty
                // array because split drops trailing empty strings, and that reaches the -31
                // branch below.
                if (ips.length > 0) {
                    validIps = new ArrayList<String>();

                    for (String ip : ips) {
                        // 判断ip是否合法.
                        if (ExpiryUtil.isValidIp(ip, requestOptions.getIpPolicy())) {
                            validIps.add(ip);
                        }
                    }

                    if (validIps.size() > 0) {  // ip合法
                        // The record is built fresh from the host and the filtered addresses;
                        // nothing is read from or written to a cache here.
                        DnsRecord record = DnsRecord.create(host,
                                validIps.toArray(new String[validIps.size()]));
                        msg = "get ip from guaranteed successfully! host: " + host
                                + ", ips: " + validIps;

                        if (Log2.DEBUG) {
                            Log2.info(TAG, msg);
                        }

                        builder = new ResultBuilder(chain, this).setSuccess(true).setCode(30)
                                .setRecord(record).setMode(8);
                        result = builder.setMessage(msg)
                                .build();
                        return result;
                    } else {  // 没有合法的ip.
                        // Code -31 means entries were configured but none passed the IP policy.
                        msg = "Guaranteed ip is invalid!";
                        builder = new ResultBuilder(chain, this).setCode(-31);
                        result = builder.setMessage(msg)
                                .build();
                    }
                } else {
                    msg = "Guaranteed ip is invalid!";
                    builder = new ResultBuilder(chain, this).setCode(-31);
                    result = builder.setMessage(msg)
                            .build();
                }

            } else {
                // Code -32 means the switch is on but no list is configured for this host.
                msg = "no guaranteed ip for the host!";
                builder = new ResultBuilder(chain, this).setCode(-32);
                result = builder.setMessage(msg)
                        .build();
            }
        } else {
            msg = "ipDirectGuaranteed switch is closed!";
            if (Log2.DEBUG) {
                Log2.error(TAG, msg);
            }

            // Unlike the -31 and -32 cases, this returns without consulting any later interceptor.
            builder = new ResultBuilder(chain, this).setCode(-33);
            result = builder.setMessage(msg).build();
            return result;
        }

        if (Log2.DEBUG) {
            Log2.error(TAG, msg);
        }

        // Only the -31 and -32 paths get here. Their result is returned only when this interceptor
        // is last in the chain.
        if (chain.next() != null) {
            if (Log2.DEBUG) {
                Log2.warn(TAG, "get ip from guaranteed failed! next to request " + chain.next().getName() + " dns.");
            }
            return chain.proceed(); /* 继续调用下一个拦截器 */
        }

        return result;
    }
}
