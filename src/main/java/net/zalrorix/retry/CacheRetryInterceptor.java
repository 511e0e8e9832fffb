/*
 * Runs as the "cache" step of a DNS interceptor chain. It checks the cached record for the
 * request, then re-runs the rest of the chain to fetch addresses and keeps only those not already
 * on the request. The cache check sets the failure code used if the retries produce nothing. A
 * valid cache record also removes its DNS mode from the request's flags, so the later steps use
 * another mode. Results found by the retry are merged into the repository under the request's
 * cache key.
 */
package net.zalrorix.retry;

import dns.DnsCacheRepository;
import dns.DnsRecord;
import http.BaseRequest;
import interceptor.BaseInterceptor;
import logging.Log2;
import options.RequestOptions;
import pipeline.Interceptor;
import response.DnsResult;
import util.ExpiryUtil;

import java.io.IOException;
import java.util.Arrays;

public class CacheRetryInterceptor extends BaseInterceptor<DnsResult> {

    public static final String TAG = "CacheRetryInterceptor";

    /**
     * Caps chain.proceed() calls at two: count goes from 0 to 1 on the first try and from 1 to 2
     * on the second, and the next pass sees count >= 2 and stops.
     */
    public final int retryLimit = 2;

    public CacheRetryInterceptor() {
        super("cache");
    }

    @Override
    public DnsResult intercept(Interceptor.Chain<DnsResult> chain) throws IOException {
        DnsResult result = null;

        DnsRecord record;
        BaseRequest request = chain.context().request();
        DnsCacheRepository repo = chain.context().repository();
        final DnsRecord cacheRecord = repo.findRecord(request.getCacheKey());
        RequestOptions options = chain.context().options();
        if (cacheRecord == null || cacheRecord.isEmpty()) {
            // No cached record: this failure is returned if the retry below does not succeed.
            if (Log2.enabled) {
                Log2.warn(TAG, "[Retry] no cache record ip!");
            }
            result = new DnsResult.ResultBuilder(chain, this)
                    .code(-42)
                    .message("[Retry] no cache record ip!")
                    .build();
        } else if(cacheRecord.isExpired(options)){
            // Expired cached record: this failure is returned if the retry below does not succeed.
            if (Log2.enabled) {
                Log2.warn(TAG, "[Retry] cache record expired!");
            }
            result = new DnsResult.ResultBuilder(chain, this)
                    .code(-41)
                    .message("[Retry] cache record expired!")
                    .build();
        } else {
            // Clearing the cached record's mode keeps the retry from asking the same DNS mode
            // again. If isBodyRequired() then reports false, the request has no mode left and
            // fails with -5 before any retry.
            int dns = cacheRecord.getDnsMode();
            request.clearFlag(dns);
            boolean logEnabled = Log2.enabled;
            if (logEnabled) {
                Log2.info(TAG, "[Retry] cache record not expire, remove dns mode: " + dns + ", applicable: " + request.getFlags());
            }
            if(!request.isBodyRequired()) {
                if (logEnabled) {
                    Log2.error(TAG, "[Retry] no applicable dns mode!");
                }
                return new DnsResult.ResultBuilder(chain, this)
                        .code(-5)
                        .message("[Retry] no applicable dns mode!")
                        .build();
            }
        }
        // Retrying needs a later interceptor, since chain.proceed() is the only source of new
        // records; without one the call fails with -43.
        if (chain.next() == null) {
            if (Log2.enabled) {
                Log2.error(TAG, "[Retry] this interceptor is last, logical exception!");
            }
            return new DnsResult.ResultBuilder(chain, this)
                    .code(-43)
                    .message("[Retry] this interceptor is last, logical exception!")
                    .build();
        }
        if (Log2.enabled) {
            Log2.info(TAG, "[Retry] next to request " + chain.next().name() + " dns.");
        }
        int count = 0;
        do {
            // Checked before every attempt, including the first, so a request with no applicable
            // mode makes no call at all. On exit, the preset -42 or -41 result, or the last empty
            // result, is replaced by -7 unless it holds a non-empty record.
            if(!request.isBodyRequired() || count >= retryLimit) {
                if (result == null || result.getRecord() == null || result.getRecord().isEmpty()) {
                    if (Log2.enabled) {
                        Log2.error(TAG, "[Retry] dns retry failed");
                    }
                    result = new DnsResult.ResultBuilder(chain, this)
                            .code(-7)
                            .message("[Retry] dns retry failed")
                            .build();
                }
                return result;
            }
            count ++;
            result = chain.proceed();
            record = result.getRecord();
        } while (record == null || record.isEmpty());
        String[] recordIps = record.getIps();
        String[] newIps = ExpiryUtil.difference(recordIps, request.getIps());
        // The returned record takes the cached record's DNS mode, or 0 when none was cached. The
        // null check matters because the retry also runs after the no-cache branch.
        record.setDnsMode(cacheRecord == null ? 0 : cacheRecord.getDnsMode());
        // No new ip from the retry: save the record to the database and report failure.
        if (newIps == null || newIps.length <= 0) {
            if (!record.isCached()) {
                if (Log2.enabled) {
                    Log2.info(TAG, "[Retry] save dns ips to database! info:" + Arrays.toString(record.getIps()));
                }
                repo.putRecord(request.getCacheKey(), record);//save to db
            }
            if (Log2.enabled) {
                Log2.error(TAG, "[Retry] no new ip by retry");
            }
            result = new DnsResult.ResultBuilder(chain, this)
                    .code(-6)
                    .message("[Retry] no new ip by retry")
                    .build();
        } else {
            // New ips: save the merged ips to the database, then return only the new ips.
            recordIps = ExpiryUtil.merge(recordIps, newIps);
            record.setIps(recordIps);
            if (!record.isCached()) {
                if (Log2.enabled) {
                    Log2.info(TAG, "[Retry] save dns ips to database! info:" + Arrays.toString(record.getIps()));
                }
                repo.putRecord(request.getCacheKey(), record);//save to db
            }
            // Done after putRecord, so the repository is given the merged list while the caller's
            // result carries only the newly found ips.
            record.setIps(newIps);
        }
        return result;
    }

}
