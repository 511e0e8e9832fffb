package net.zalrorix;

public final class DnsCallbackLogger<T> {
    // Warns that a DnsCallback was handed a plain ip-array result
    public static void logMisuse(DnsCallback cb, String[] ips) {
        // Logs only when Log2 is enabled. Both arguments go unused.
        if (log.Log2.enabled) {
            log.Log2.warn("DnsCallback", "this is DnsCallback, not Callback");
        }
    }
}
