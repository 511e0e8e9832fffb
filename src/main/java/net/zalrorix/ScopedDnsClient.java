/*
 * Scope-aware counterpart of DnsClient: each static method passes the caller's scope string, with
 * the host and any ips or callback, straight to the service from ServiceLocator and returns its
 * answer unchanged. initialize takes no scope, and the setters hand a reporter, options or filter
 * to the service under the given scope.
 */
package net.zalrorix;

import android.content.Context;

import httpdns.ServiceLocator;

import media.listener.EventListener;

@Keep2
public final class ScopedDnsClient {
    public static String[] resolveHosts(final String scope, final String host) {
        return ServiceLocator.getService().getIps(scope, host);
    }

    /**
     * Type code 4 matches resolveIpv6Async here and the IPv6 methods in DnsClient, so these must
     * be kept in step.
     */
    public static String[] resolveIpv6(final String scope, final String host) {
        return ServiceLocator.getService().getIpsByType(scope, host, 4);
    }

    public static void resolveIpv6Async(final String scope, final String host, Callback cb) {
        ServiceLocator.getService().getIpsByTypeAsync(scope, host, 4, cb);
    }

    public static void resolveHostAsync(final String scope, final String host, Callback cb) {
        ServiceLocator.getService().getIpsAsync(scope, host, cb);
    }

    public static void resolveWithCallback(final String scope, final String host, final DnsCallback<DnsResult> cb) {
        ServiceLocator.getService().getHostResultAsync(scope, host, cb);
    }

    public static void resolveWithIpsAsync(final String scope, final String host, final String[] ips, final DnsCallback<DnsResult> cb) {
        ServiceLocator.getService().getHostResultWithIpsAsync(scope, host, ips, cb);
    }

    public static DnsResult resolveHostInfoWithIps(final String scope, final String host, final String[] ips) {
        return ServiceLocator.getService().getHostResultWithIps(scope, host, ips);
    }

    public static DnsResult resolveHostInfo(final String scope, final String host) {
        return ServiceLocator.getService().getHostResult(scope, host);
    }

    public static boolean initialize(final Context ctx, final DnsOptions o) {
        return ServiceLocator.getService().init(ctx, o);
    }

    /**
     * Hands the listener to setEventListener under the given scope; DnsClient.setReporter makes
     * the same call with an empty string.
     */
    public static void setReporter(final String scope, final EventListener collector) {
        ServiceLocator.getService().setEventListener(scope, collector);
    }

    public static void setOptions(final String scope, final DnsOptions o) {
        ServiceLocator.getService().setOptions(scope, o);
    }

    public static void setFilter(final String scope, final StringFilter filter) {
        ServiceLocator.getService().setFilter(scope, filter);
    }
}
