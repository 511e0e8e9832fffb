/*
 * Builds a bridge object from the configured adapter factory and exposes numbered calls on it,
 * caching two of the returned strings. The singleton creates the bridge at construction through
 * initBridge, which also registers an event listener that forwards an "oaid" value into OaidStore.
 * Later getters either read through the bridge or fall back to an empty string or null when no
 * factory produced one.
 */
package com.bytedance.sdk.openadsdk.core;

import android.os.Bundle;
import android.text.TextUtils;

import com.bytedance.sdk.openadsdk.TTAdBridge;
import com.bytedance.sdk.openadsdk.TTAdEvent;
import com.bytedance.sdk.openadsdk.adapter.AdapterFactory;
import com.bytedance.sdk.openadsdk.core.oaid.OaidStore;
import com.bytedance.sdk.openadsdk.tools.LogUtils;

import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

public class AdBridgeHelper {

    /**
     * Set once a listener has been subscribed, so later initBridge calls that build a new bridge
     * do not subscribe again.
     */
    private AtomicBoolean initialized;

    /**
     * Null or empty means not yet fetched; getCachedValue200 keeps re-querying until the bridge
     * returns a non-empty string.
     */
    private volatile String cachedValue200 = null;

    private String cachedValue201 = null;

    private volatile TTAdBridge bridge;
    /**
     * The holder class below defers this construction until getInstance is first called, and JVM
     * class initialization makes it run once.
     */
    private AdBridgeHelper() {
        this.initialized = new AtomicBoolean(false);
        initBridge();
    }

    public static final class SingletonHolder {
        public static final AdBridgeHelper INSTANCE = new AdBridgeHelper();
    }

    public static AdBridgeHelper getInstance() {
        return AdBridgeHelper.SingletonHolder.INSTANCE;
    }

    public void subscribeEvents(TTAdBridge bridge) {
        if (bridge != null) {
            bridge.subscribe(new TTAdEvent() {
                @Override
                public void onEvent(int type, Bundle bundle) {
                    // Only event type 1 is handled; other types and a null bundle are ignored.
                    if (type == 1) {
                        if (bundle != null) {
                            String oaid = bundle.getString("oaid");
                            OaidStore.setOaid(oaid);
                        }
                    }
                }
            });
        }
    }

    public void callWithJson(String key, JSONObject json) {
        // An empty key or null json returns before a bundle is built; with no bridge the call is
        // also dropped without notice.
        if (TextUtils.isEmpty(key) || json == null) {
            return;
        }
        android.os.Bundle bundle = new Bundle();
        bundle.putString("key", key);
        bundle.putString("json", json.toString());
        if (bridge != null) {
            bridge.call(205, bundle);
        }
    }

    public String getValue204() {
        if (bridge != null) {
            return bridge.call(204, null);
        }
        return "";
    }

    public String getCachedValue200() {
        // Unlike getValue201, this first retries building the bridge, which covers the case where
        // no adapter factory was configured at construction time.
        if (bridge == null) {
            initBridge();
        }
        if (TextUtils.isEmpty(cachedValue200) && bridge != null) {
            this.cachedValue200 = bridge.call(200, null);
            LogUtils.logIdentifier(16, cachedValue200);
        }
        return cachedValue200;
    }

    public synchronized void initBridge() {
        AdapterFactory factory = ConfigManager.getInstance().getAdapterFactory();
        if (factory != null) {
            Bundle extras = new Bundle();
            // Each call replaces the current bridge with a fresh one when a factory is present; if
            // the factory is null, the existing bridge is kept.
            bridge = factory.create(2,
                    GlobalContext.getContext(),
                    new BridgeParamsHolder(ConfigManager.getInstance().getCustomController(), extras));
        }
        if (bridge != null && !initialized.get()) {
            subscribeEvents(bridge);
            initialized.set(true);
        }
    }

    @Override
    public int hashCode() {
        return super.hashCode();
    }

    public String getValue201() {
        // The first non-empty result is kept; an empty or null reply leaves the cache empty, so
        // the next call asks again.
        if (TextUtils.isEmpty(this.cachedValue201) && bridge != null) {
            this.cachedValue201 = bridge.call(201, null);
        }
        return this.cachedValue201;
    }

    public String getValue202() {
        // Not cached: every call goes to the bridge, and an empty string is returned when there is
        // none.
        if (bridge != null) {
            return bridge.call(202, null);
        }
        return "";
    }

    public String getValue203() {
        if (bridge != null) {
            return bridge.call(203, null);
        }
        return "";
    }


}
