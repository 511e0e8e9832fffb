/*
 * Receives the callback that DeviceIds.fetchOaid registers with the OAID SDK, copies OAID, VAID
 * and AAID into the shared info, then saves it. When support is reported false or the supplier is
 * null, stored values stay as they were and nothing is saved.
 */
package com.selvinor.adeasy.inner.config;

import android.content.Context;

import com.bun.supplier.IIdentifierListener;
import com.bun.supplier.IdSupplier;
import com.selvinor.adeasy.base.utils.ADEasyLogUtil;

public final class OaidListener implements IIdentifierListener {

    /**
     * Kept so saveInfo can check storage permission and build the file path.
     */
    public final Context context;

    public OaidListener(Context context) {
        this.context = context;
    }

    @Override
    public void OnSupport(boolean isSupport, IdSupplier idSupplier) {
        if (isSupport && idSupplier != null) {
            DeviceIds.getInfo(DeviceIds.instance).setOaid(idSupplier.getOAID());
            DeviceIds.getInfo(DeviceIds.instance).setVaid(idSupplier.getVAID());
            DeviceIds.getInfo(DeviceIds.instance).setAaid(idSupplier.getAAID());
            ADEasyLogUtil.i("oaid:" + DeviceIds.getInfo(DeviceIds.instance).getOaid() + ",vaid:" + DeviceIds.getInfo(DeviceIds.instance).getVaid() + ",aaid:" + DeviceIds.getInfo(DeviceIds.instance).getAaid());
            DeviceIds.saveInfo(DeviceIds.instance,context);
        }
    }
}
