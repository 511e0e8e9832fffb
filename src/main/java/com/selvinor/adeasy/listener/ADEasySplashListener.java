/*
 * Single-method callback that signals the end of the splash ad.
 */
package com.selvinor.adeasy.listener;

/**
 * 开屏广告结束回调。
 */
public interface ADEasySplashListener {

    void onFinish();

}
