/*
 * Static entry points for host resolution and setup. Each one forwards straight to the service
 * returned by ServiceLocator, passing an empty string as the first argument where ScopedDnsClient
 * passes a caller-chosen scope. Synchronous methods return the service's answer unchanged, and
 * async ones hand the callback to the service to deliver the result.
 */
package net.zalrorix;

import android.content.Context;

import httpdns.ServiceLocator;

import media.listener.EventListener;

@Keep2
public final class DnsClient {
    public static String[] resolve(final String host) {
        return ServiceLocator.getService().getIps("", host);
    }

    /**
     * 获取域名的ipv6地址
     *
     * @param host 域名
     */
    public static String[] resolveIpv6(final String host) {
        // Uses type code 4, the same code resolveIpv6Async passes, so the sync and async IPv6
        // paths stay consistent only while both keep that value.
        return ServiceLocator.getService().getIpsByType("", host, 4);
    }

    public static void resolveIpv6Async(final String host, Callback cb) {
        ServiceLocator.getService().getIpsByTypeAsync("", host, 4, cb);
    }

    public static void resolveAsync(final String host, Callback cb) {
        ServiceLocator.getService().getIpsAsync("", host, cb);
    }

    public static void resolveWithCallback(final String host, final DnsCallback<DnsResult> cb) {
        ServiceLocator.getService().getHostResultAsync("", host, cb);
    }

    /**
     * The caller's ips array travels with the host to the service, which decides how it is
     * combined with the lookup before calling back.
     */
    public static void resolveWithIpsAsync(final String host, final String[] ips, final DnsCallback<DnsResult> cb) {
        ServiceLocator.getService().getHostResultWithIpsAsync("", host, ips, cb);
    }

    public static DnsResult resolveHostInfoWithIps(final String host, final String[] ips) {
        return ServiceLocator.getService().getHostResultWithIps("", host, ips);
    }

    public static DnsResult resolveHostInfo(final String host) {
        return ServiceLocator.getService().getHostResult("", host);
    }

    /**
     * Equivalent to initializeWithOptions with null options, so any defaults come from the
     * service's own init.
     */
    public static boolean initialize(final Context ctx) {
        return initializeWithOptions(ctx, null);
    }

    public static boolean initializeWithOptions(final Context ctx, final DnsOptions o) {
        return ServiceLocator.getService().init(ctx, o);
    }

    public static void setCollector(final BaseCollector collector) {
        ServiceLocator.getService().setCollector("", collector);
    }

    public static void setReporter(final EventListener ml) {
        ServiceLocator.getService().setEventListener("", ml);
    }

    public static void setFilter(final StringFilter filter) {
        ServiceLocator.getService().setFilter("", filter);
    }

    public static void setOptions(final DnsOptions o) {
        ServiceLocator.getService().setOptions("", o);
    }
}
