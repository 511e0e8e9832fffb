/*
 * Looks up the Google advertising id on a separate thread and stores it in DeviceIds' shared info.
 * The id is kept only when the lookup returns info and limit-ad-tracking is off; otherwise nothing
 * changes and nothing is saved. Any exception ends the thread after a warning.
 */
package com.selvinor.adeasy.inner.config;

import android.content.Context;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.selvinor.adeasy.base.utils.ADEasyLogUtil;

public final class GaidFetcher extends Thread {
    public final Context context;

    public GaidFetcher(@NonNull Context context) {
        this.context = context;
    }

    @Override
    public void run() {
        try {
            AdvertisingIdClient.Info gInfo = AdvertisingIdClient.getAdvertisingIdInfo(context);
            if (gInfo != null && !gInfo.isLimitAdTrackingEnabled()) {
                DeviceIds.getInfo(DeviceIds.instance).setGaid(gInfo.getId());
                ADEasyLogUtil.i("gaid:" + DeviceIds.getInfo(DeviceIds.instance).getGaid());
                DeviceIds.notifyDone(DeviceIds.instance);
                // Saving here writes the GAID together with whatever other ids are currently in
                // info.
                DeviceIds.saveInfo(DeviceIds.instance,context);
            }
        } catch (Exception e) {
            ADEasyLogUtil.w("get gaid fail!");
        }
    }
}
