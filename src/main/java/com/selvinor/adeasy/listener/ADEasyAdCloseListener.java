/*
 * Callback for an ad closing that reports whether the user earned a reward; onAdShow is optional
 * and does nothing by default through DefaultImpls.
 */
package com.selvinor.adeasy.listener;

import com.selvinor.adeasy.base.info.ADInfo;

/**
 * 广告关闭监听
 */
public interface ADEasyAdCloseListener {

    void onAdClose(ADInfo adInfo, boolean isUserEarnedReward);

    default void onAdShow(ADInfo adInfo) { DefaultImpls.onAdShow(this, adInfo); }

    final class DefaultImpls {
        /**
         * 默认不做任何处理
         */
        public static void onAdShow(ADEasyAdCloseListener listener, ADInfo adInfo) {
        }
    }

}
