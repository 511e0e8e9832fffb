/*
 * Turns the two-argument primary and secondary click callbacks of AdActionListener into abstract
 * action methods that also take an ad type, always passing 0 as that type; onDismiss does nothing
 * unless a subclass overrides it.
 */
package com.vivo.ad.view;

import com.vivo.ad.model.AdModel;
import com.vivo.mobilead.model.AdClickInfo;
import nf.AdActionListener;

public abstract class AdActionAdapter implements AdActionListener {
    public abstract void onSecondaryAction(AdModel model, AdClickInfo clickInfo, int adType);

    public abstract void onPrimaryAction(AdModel model, AdClickInfo clickInfo, int adType);

    @Override
    public void onSecondaryClick(AdModel model, AdClickInfo clickInfo) {
        onSecondaryAction(model, clickInfo, 0);
    }

    @Override
    public void onPrimaryClick(AdModel model, AdClickInfo clickInfo) {
        onPrimaryAction(model, clickInfo, 0);
    }

    @Override
    public void onDismiss() {
    }
}
