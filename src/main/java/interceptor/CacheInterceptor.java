/*
 * Serves a DNS lookup from the cache repository, or asks the rest of the chain and stores what
 * comes back. A cached record is returned at once only when it is present and non-empty, is not
 * expired under the request options, and its mode bits overlap request.getTtl(). In each other
 * case a failure result is built but not returned, and control goes on to chain.proceed(). A
 * record returned from later interceptors is saved under the same cache key unless it is null,
 * empty or transient.
 */
package interceptor;

import java.io.IOException;
import java.util.Arrays;

import base.BaseInterceptor;
import config.RequestOptions;
import core.Interceptor.Chain;
import dns.DnsCacheRepository;
import dns.DnsRecord;
import http.BaseRequest;
import log.Log2;
import model.DnsResult;
import model.DnsResult.ResultBuilder;

/**
 * 缓存拦截器，从缓存中获取ip
 */
public class CacheInterceptor extends BaseInterceptor<DnsResult> {
    public static final String TAG = "CacheInterceptor";

    public CacheInterceptor() {
        super("cache");
    }

    @Override
    public DnsResult intercept(Chain<DnsResult> chain) throws IOException {
        BaseRequest request = chain.context().getRequest();
        DnsCacheRepository repository = chain.context().getCacheRepository();
        // The same cache key is used by saveRecord further down, so a value written after a miss
        // is what the next lookup for this request finds.
        DnsRecord record = repository.findRecord(request.getCacheKey());
        ResultBuilder builder = null;
        RequestOptions requestOptions = chain.context().getOptions();

        String msg;
        if (record == null || record.isEmpty()) {
            msg = "request cache ip failed! no ip!";
            // Code -12 covers both a null record and an empty one. The built result is not kept:
            // only msg is used below, and the chain is still consulted.
            builder = new ResultBuilder(chain, this).setRecord(record).setCode(-12);
            builder.setMessage(msg)
                    .build();

        } else {  // 从数据库中获取到记录.
            // 缓存不可用
            if (record.isExpired(requestOptions)) {
                msg = "request cache ip failed! return expire ip!";
                builder = new ResultBuilder(chain, this).setRecord(record).setCode(-11);
                builder.setSuccess(false)
                        .setMessage(msg)
                        .build();
            } else { // 缓存可用
              // 是否满足需求
                if ((record.getMode() & request.getTtl()) != 0) { // 符合当前优先级策略
                    // Reached when the two bit sets share a bit. For example, mode 6 with getTtl()
                    // 4 gives 6 & 4 = 4, which is non-zero, so the cached IPs are returned. A
                    // getTtl() of 1 gives 0 and takes the -14 branch instead.
                    msg = "get ip from cache by config! host : " + request.getHost() + ", info:" + Arrays.toString(record.getIps());

                    if (Log2.DEBUG) {
                        Log2.info(TAG, msg);
                    }

                    // The record's own mode is copied into the success result (code 10), and this
                    // return skips the rest of the chain.
                    builder = new ResultBuilder(chain, this).setCode(10).setSuccess(true)
                            .setRecord(record).setMode(record.getMode());
                    return builder.setMessage(msg).build();
                } else {  // 不符合当前优先级策略.
                    msg = "request cache ip failed! not the given mode!";
                    builder = new ResultBuilder(chain, this).setRecord(record).setCode(-14);
                    builder.setSuccess(false)
                            .setMessage(msg)
                            .build();
                }
            }
        }

        //缓存中未获取到,继续访问解析器链中的下一个解析器
        if (Log2.DEBUG) {
            Log2.error(TAG, msg);
        }

        // A cache failure is only recoverable when another interceptor follows; otherwise the -13
        // result below is returned.
        if (chain.next() != null) {
            if (Log2.DEBUG) {
                Log2.warn(TAG, "request cache dns failed! next to request " + chain.next().getName() + " dns.");
            }
            DnsResult result = chain.proceed();
            DnsRecord dnsRecord = result.getRecord();

            // Null, empty or transient records are not persisted, but the downstream result is
            // returned unchanged in every case.
            if(dnsRecord != null && !dnsRecord.isEmpty() && !dnsRecord.isTransient()){
                if (Log2.DEBUG) {
                    Log2.info(TAG, "save dns ips to database! info:" + Arrays.toString(dnsRecord.getIps()));
                }
                repository.saveRecord(request.getCacheKey(), dnsRecord);
            }

            return result;
        } else {
            msg = "this interceptor is last, logical exception!";
            if (Log2.DEBUG) {
                Log2.error(TAG, "this interceptor is last, logical exception!");
            }

            // The -13 result carries no record and ends the lookup.
            builder = new ResultBuilder(chain, this).setCode(-13);

            return builder.setMessage(msg).build();
        }
    }
}
