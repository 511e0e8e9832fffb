package com.vivo.unionsdk;

import java.util.HashSet;

/**
 * Lists activity class names that the SDK treats as its own or as its payment providers' screens.
 */
public class ActivityWhitelist {
    // Activities that belong to the SDK itself or to its payment providers
    private static final HashSet<String> exemptActivities = new HashSet<>();

    static {
        exemptActivities.add("com.vivo.unionsdk.ui.UnionActivity");
        exemptActivities.add("com.alipay.sdk.auth.AuthActivity");
        exemptActivities.add("com.alipay.sdk.app.H5PayActivity");
        exemptActivities.add("com.unionpay.uppay.PayActivity");
    }

    /**
     * Returns true for any name not in the set, including null, because HashSet.contains(null) is
     * false here.
     */
    public static boolean isNotExempt(String className) {
        return !exemptActivities.contains(className);
    }
}
