/*
 * Lists what an application supplies: whether ads are removed, a PlatformConfig built from a
 * config URL string, and an onInitAfter hook. canShowAd, getCompleteLevel and getAppVersion
 * forward to DefaultImpls, which returns true, -1 and -1 unless they are overridden.
 */
package com.selvinor.adeasy.imp;

import com.selvinor.adeasy.base.info.config.base.PlatformConfig;

public interface ADEasyApplicationImp {

    default boolean canShowAd() { return DefaultImpls.canShowAd(this); }

    default int getCompleteLevel() { return DefaultImpls.getCompleteLevel(this); }

    default int getAppVersion() { return DefaultImpls.getAppVersion(this); }

    boolean isRemoveAd();

    PlatformConfig createADAppConfig(String adConfigUrl);

    void onInitAfter();

    final class DefaultImpls {
        public static boolean canShowAd(ADEasyApplicationImp imp) {
            return true;
        }

        public static int getAppVersion(ADEasyApplicationImp imp) {
            return -1;
        }

        public static int getCompleteLevel(ADEasyApplicationImp imp) {
            return -1;
        }
    }
}
