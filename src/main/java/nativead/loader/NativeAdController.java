/*
 * Playback controls for a shown native ad: show, show with a video callback, pause and destroy.
 */
package nativead.loader;

import ad.video.AdVideoCallback;

/**
 * @Describe 控制信息流广告的接口
 */
public interface NativeAdController {
    void show();

    void showWithParams(AdVideoCallback videoCallback);

    void pause();

    void destroy();
}
