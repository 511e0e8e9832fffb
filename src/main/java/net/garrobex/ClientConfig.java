/*
 * Holds the eight network components that the ServiceProvider getters hand out. A Builder collects
 * the values, build() passes it to the constructor, and the constructor copies each field through
 * the Builder's static accessors. After that the config and the Builder share only the referenced
 * objects, so later Builder changes do not reach a config that is already built.
 */
package net.garrobex;

import android.content.Context;

import java.util.concurrent.ExecutorService;

import network.CacheStore;
import network.Connector;
import network.DnsConfig;
import network.EventListener;
import network.HostSelector;
import network.ProxyConfig;
import network.RequestPolicy;
import network.ServiceProvider;

public class ClientConfig implements ServiceProvider {

    public Connector connector;
    public ExecutorService executor;
    public DnsConfig dnsConfig;
    public ProxyConfig proxy;
    public EventListener listener;
    public RequestPolicy requestPolicy;
    public CacheStore cacheStore;
    public HostSelector hostSelector;

    /**
     * Reads the builder's fields at call time. Any component the builder never set stays null
     * here, and the matching getter returns that null.
     */
    public ClientConfig(Builder builder) {
        this.connector = Builder.getConnector(builder);
        this.executor = Builder.getExecutor(builder);
        this.dnsConfig = Builder.getDnsConfig(builder);
        this.proxy = Builder.getProxy(builder);
        this.listener = Builder.getListener(builder);
        this.requestPolicy = Builder.getRequestPolicy(builder);
        this.cacheStore = Builder.getCacheStore(builder);
        this.hostSelector = Builder.getHostSelector(builder);
    }

    @Override
    public Connector getConnector() {
        return connector;
    }

    @Override
    public RequestPolicy getRequestPolicy() {
        return requestPolicy;
    }

    @Override
    public ExecutorService getExecutor() {
        return executor;
    }

    @Override
    public HostSelector getHostSelector() {
        return hostSelector;
    }

    @Override
    public DnsConfig getDnsConfig() {
        return dnsConfig;
    }

    @Override
    public ProxyConfig getProxy() {
        return proxy;
    }

    @Override
    public EventListener getListener() {
        return listener;
    }

    @Override
    public CacheStore getCacheStore() {
        return cacheStore;
    }

    /**
     * The context argument is not read; the result comes from an empty Builder, so all eight
     * getters return null.
     */
    public static ClientConfig create(Context context) {
        ClientConfig config = new Builder().build();
        return config;
    }

    /**
     * Fluent setters exist only for the executor, cache store and DNS config, and each returns
     * this for chaining. The other five fields are public and can be assigned directly before
     * build().
     */
    public static class Builder {

        public Connector connector;
        public ExecutorService executor;
        public DnsConfig dnsConfig;
        public ProxyConfig proxy;
        public EventListener listener;
        public RequestPolicy requestPolicy;
        public CacheStore cacheStore;
        public HostSelector hostSelector;

        public Builder setExecutor(ExecutorService executor) {
            this.executor = executor;
            return this;
        }

        public Builder setCacheStore(CacheStore cacheStore) {
            this.cacheStore = cacheStore;
            return this;
        }

        public Builder setDnsConfig(DnsConfig config) {
            this.dnsConfig = config;
            return this;
        }

        /**
         * Each call creates a new ClientConfig, so one Builder can produce several configs that
         * share the same component objects.
         */
        public ClientConfig build() { return new ClientConfig(this); }

        /**
         * These static accessors let ClientConfig read each builder field by name; they add no
         * default value and no null check.
         */
        public static Connector getConnector(Builder builder) {
            return builder.connector;
        }

        public static RequestPolicy getRequestPolicy(Builder builder) {
            return builder.requestPolicy;
        }

        public static ExecutorService getExecutor(Builder builder) {
            return builder.executor;
        }

        public static CacheStore getCacheStore(Builder builder) {
            return builder.cacheStore;
        }

        public static DnsConfig getDnsConfig(Builder builder) {
            return builder.dnsConfig;
        }

        public static ProxyConfig getProxy(Builder builder) {
            return builder.proxy;
        }

        public static EventListener getListener(Builder builder) {
            return builder.listener;
        }

        public static HostSelector getHostSelector(Builder builder) {
            return builder.hostSelector;
        }
    }
}
