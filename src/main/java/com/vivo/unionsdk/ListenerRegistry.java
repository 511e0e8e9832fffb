/*
 * Holds two maps of ApiListener and two of ApiRequest, each keyed by the object's getKey(), plus
 * an extras Bundle. Every add method ignores null and replaces any entry with the same key. Every
 * getter returns the map itself, so callers see later additions and can change its contents.
 */
package com.vivo.unionsdk;

import android.os.Bundle;

import com.vivo.unionsdk.api.ApiListener;
import com.vivo.unionsdk.api.ApiRequest;

import java.util.HashMap;
import java.util.Map;

public class ListenerRegistry {
    private Bundle extras;
    /**
     * Filled by addPrimaryApiListener and returned by getPrimaryApiListeners.
     */
    private Map<String, ApiListener> known = new HashMap();
    /**
     * Filled by addSecondaryApiListener and returned by getSecondaryApiListeners.
     */
    private Map<String, ApiListener> primary = new HashMap();
    /**
     * Filled by addSecondaryRequest and returned by getSecondaryRequests.
     */
    private Map<String, ApiRequest> callbacks = new HashMap();
    /**
     * Filled by addPrimaryRequest and returned by getPrimaryRequests.
     */
    private Map<String, ApiRequest> triggers = new HashMap();

    public Map<String, ApiListener> getPrimaryApiListeners() {
        return this.known;
    }

    public void setExtras(Bundle bundle) {
        this.extras = bundle;
    }

    public void addPrimaryApiListener(ApiListener apiListener) {
        if (apiListener == null) {
            return;
        }
        this.known.put(apiListener.getKey(), apiListener);
    }

    public void addPrimaryRequest(ApiRequest apiRequest) {
        if (apiRequest == null) {
            return;
        }
        this.triggers.put(apiRequest.getKey(), apiRequest);
    }

    public Bundle getExtras() {
        return this.extras;
    }

    public void addSecondaryApiListener(ApiListener apiListener) {
        if (apiListener == null) {
            return;
        }
        this.primary.put(apiListener.getKey(), apiListener);
    }

    public void addSecondaryRequest(ApiRequest apiRequest) {
        if (apiRequest == null) {
            return;
        }
        this.callbacks.put(apiRequest.getKey(), apiRequest);
    }

    public Map<String, ApiListener> getSecondaryApiListeners() {
        return this.primary;
    }

    public Map<String, ApiRequest> getPrimaryRequests() {
        return this.triggers;
    }

    public Map<String, ApiRequest> getSecondaryRequests() {
        return this.callbacks;
    }
}
