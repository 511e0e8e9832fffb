/*
 * Adapts a BaseAdHandler to the ActivityAdHandler type by forwarding each overridden callback to
 * the wrapped handler. Lifecycle callbacks (create, destroy, pause, resume, permission results)
 * and splash display run the superclass version first and then the wrapped one, so the superclass
 * handling always precedes the wrapped handler's. Config, ad queries, loading, showing and the
 * banner calls go to the wrapped handler alone, with no superclass step.
 */
package com.selvinor.adeasy.inner.handler;

import android.app.Activity;
import android.view.ViewGroup;

import com.selvinor.adeasy.base.handler.BaseAdHandler;
import com.selvinor.adeasy.base.info.config.base.AdParameter;
import com.selvinor.adeasy.base.info.config.base.PlatformConfig;
import com.selvinor.adeasy.base.listener.ADHandlerListener;

/**
 * 包装类
 */
public final class AdHandlerWrapper extends ActivityAdHandler {

    /**
     * Receives every forwarded callback; the wrapper keeps no other state.
     */
    public final BaseAdHandler handler;

    /**
     * The activity goes to the ActivityAdHandler constructor; the handler is only stored.
     */
    public AdHandlerWrapper(BaseAdHandler handler,Activity activity) {
        super(activity);
        this.handler = handler;
    }
    /**
     * Code reading the config through this wrapper gets the wrapped handler's platform settings.
     */
    @Override
    public PlatformConfig getConfig() {
        return handler.getConfig();
    }
    @Override
    public void onCreate(Activity activityContext, ADHandlerListener listener) {
        super.onCreate(activityContext, listener);
        handler.onCreate(activityContext, listener);
    }
    @Override
    public void onCreateBanner(Activity activity, ViewGroup parent, AdParameter adParameter) {
        handler.onCreateBanner(activity, parent, adParameter);
    }
    @Override
    public void onDestroy(Activity activity) {
        super.onDestroy(activity);
        handler.onDestroy(activity);
    }
    @Override
    public boolean onHasAd(AdParameter parameter) {
        // The answer comes solely from the wrapped handler, with no superclass check.
        return handler.onHasAd(parameter);
    }
    @Override
    public void onHideBanner() {
        handler.onHideBanner();
    }
    @Override
    public void onLoadAd(Activity activity, AdParameter adParameter) {
        handler.onLoadAd(activity, adParameter);
    }
    @Override
    public void onPause(Activity activity) {
        super.onPause(activity);
        handler.onPause(activity);
    }
    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
        handler.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
    }
    @Override
    public void onResume(Activity activity) {
        super.onResume(activity);
        handler.onResume(activity);
    }
    @Override
    public void onShowAd(Activity activity, AdParameter adParameter) {
        handler.onShowAd(activity, adParameter);
    }
    @Override
    public void onShowBanner(Activity activity, ViewGroup parent, AdParameter adParameter) {
        handler.onShowBanner(activity, parent, adParameter);
    }
    @Override
    public void onShowSplash(Activity activity, ViewGroup parent, AdParameter adParameter) {
        super.onShowSplash(activity, parent, adParameter);
        handler.onShowSplash(activity, parent, adParameter);
    }
}
