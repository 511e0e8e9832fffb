/*
 * Runs the rest of the chain for the main host. While the outcome has no usable record, it
 * switches the request to its next backup host, reloads the request parameters and runs the chain
 * again.
 */
package interceptor;

import java.io.IOException;

import base.BaseInterceptor;
import core.Interceptor.Chain;
import dns.DnsRecord;
import http.BaseRequest;
import http.FailoverRequest;
import log.Log2;
import model.DnsResult;

public class ShiftBackupHostInterceptor extends BaseInterceptor<DnsResult> {
    public static final String TAG = "ShiftBackupHostInterceptor";

    public ShiftBackupHostInterceptor() {
        super("shift_backup_host");
    }

    /**
     * A result is usable when it is non-null and has a non-null, non-empty record. Expiry and
     * transience are not checked here.
     */
    public final boolean isUsable(DnsResult result) {
        if (result == null) {
            return false;
        }
        DnsRecord record = result.getRecord();
        if (record == null) {
            return false;
        }
        return !record.isEmpty();
    }

    @Override
    public DnsResult intercept(Chain<DnsResult> chain) throws IOException {
        BaseRequest request = chain.context().getRequest();
        // The request must be a FailoverRequest; any other request type makes this cast throw
        // ClassCastException.
        FailoverRequest failoverRequest = (FailoverRequest) request;

        if (Log2.DEBUG) {
            Log2.info(TAG, "request params main host:" + request.getHost());
        }

        // 主域名解析失败时依次切换备用域名重试
        while (true) {
            DnsResult result = chain.proceed();
            // The loop ends on the first usable result, or when tryNextHost reports no further
            // host. In that case the last, unusable result is returned as it is.
            if (isUsable(result) || !failoverRequest.tryNextHost()) {
                return result;
            }
            // Parameters are reloaded after the host switch and before the chain is run again for
            // the backup host.
            failoverRequest.reloadParams();

            if (Log2.DEBUG) {
                Log2.info(TAG, "request params backup host:" + failoverRequest.getHost());
            }
        }
    }
}
