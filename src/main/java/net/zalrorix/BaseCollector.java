/*
 * Filters and enriches monitor events before passing them to a subclass. setup stores the config
 * and event info and then calls the subclass init. collect drops an event when the config is null,
 * monitoring is disabled or the sample roll misses. Otherwise it stamps the app fields and report
 * config onto the event and hands the serialized form to onEvent. setup must run before collect,
 * or every event is dropped for a null config.
 */
package net.zalrorix;

import android.content.Context;

import java.util.Random;

import log.Log2;
import monitor.MonitorEvent;
import params.ProviderParams;
import settings.RequestOptions;

@Keep2
public abstract class BaseCollector {
    public static final String TAG = "BaseCollector";

    public RequestOptions config;
    public ProviderParams eventInfo;

    public void setup(Context ctx, RequestOptions config, ProviderParams eventInfo) {
        this.config = config;
        this.eventInfo = eventInfo;
        init(ctx);
    }

    public void collect(MonitorEvent p) {
        if (config == null) {
            if (Log2.enabled) {
                Log2.warn(TAG, "monitor data is disabled for empty config!");
            }
            return;
        }
        if (!config.isMonitorEnabled()) {
            if (Log2.enabled) {
                Log2.warn(TAG, "monitor data is disabled by config!");
            }
            return;
        }

        // do some sample limit here
        int ri = new Random().nextInt(100);
        if (Log2.enabled) {
            Log2.debug(TAG, "random:" + ri + ", sample ratio:" + config.getSampleRatio());
        }
        if (ri >= config.getSampleRatio()) {
            if (Log2.enabled) {
                Log2.debug(TAG, "this Event is out of sampling range");
            }
            return;
        }

        if (eventInfo != null) {
            p.setAppPackage(eventInfo.getAppPackage());
            p.setAppVersion(eventInfo.getAppVersion());
            p.setHttpDnsVersion(eventInfo.getHttpDnsVersion());
            p.setUid(eventInfo.getUid());
        }
        p.setReportConfig(config.getReportConfig());

        onEvent(p.serialize());
    }

    public abstract void init(Context ctx);
    public abstract void onEvent(String data);
}
