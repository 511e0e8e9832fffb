/*
 * Builds and wires the services one page needs, such as the repository, session, controller,
 * navigator, caches, layout manager and a service locator, and exposes them through getters. A
 * single static GlobalState is shared by every instance and passed to StateBinder.bind on each
 * construction. touchSlop is also static, so each new context overwrites it. Construction order
 * matters: the controller and layout manager receive this context, and the repository gets its
 * session and global state before init. release drops only the contexts and the shared cache,
 * while destroy also tears down and nulls the repository, session, controller and layout manager.
 */
package page.context;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.annotation.NonNull;

import core.ServiceLocator;

import node.LayoutNode;

import state.GlobalState;

public class PageContext {//上下文对象

    public static final String TAG = "PageContext_TMTEST";
    /**
     * Scaled touch slop from the most recently constructed context, or 8 when ViewConfiguration
     * could not be read.
     */
    public static int touchSlop;//移动的阈值
    public static GlobalState globalState = new GlobalState();

    public Context appContext;
    public Activity activity;
    public data.Repository repository;
    public PageController pageController;
    public core.DnsManager dnsManager;
    public core.Navigator navigator;
    public layout.LayoutManager layoutManager;
    public data.Session session;
    public support.TextCache textCache;
    public ValueStore valueStore;
    public layout.PageState pageState;
    public ServiceLocator serviceLocator;
    public support.Router router;

    public core.CacheStore cacheStore;

    public PageContext(Activity activity) {
        // Stores the application context as appContext and keeps the activity separately, so
        // getContext returns the activity while it is set.
        this(activity.getApplicationContext(), false);
        this.activity = activity;
    }

    public PageContext(Context context) {
        this(context, false);
    }



    public PageContext(Context context,boolean lessThanLollipop) {
        this.repository = new data.Repository();
        this.pageController = new PageController();
        this.dnsManager = new core.DnsManager();
        this.navigator = new core.Navigator();
        this.session = new data.Session();
        this.textCache = new support.TextCache();
        this.valueStore = new ValueStore();
        this.pageState = new layout.PageState();
        this.serviceLocator = new ServiceLocator();
        this.router = new support.Router();


        this.appContext = context;
        core.StateBinder.bind(globalState);
        this.pageController.setPageContext(this);
        this.session.setGlobalState(globalState);
        this.repository.setSession(session);
        this.repository.setGlobalState(globalState);
        // init runs only after the session and global state have been set on the repository.
        this.repository.init();

        // Both one-argument constructors pass false, so they always create a layout manager; with
        // true, layoutManager stays null and findView and submitRequest cannot be used.
        if(!lessThanLollipop){
            this.layoutManager = new layout.LayoutManager();
            this.layoutManager.setPageContext(this);
        }

        this.cacheStore = core.CacheStore.getInstance(context);
        try {
            touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        } catch (Exception exception) {
            exception.printStackTrace();
            touchSlop = 8;
        }
    }

    public <S> void registerService(@NonNull Class<S> type, @NonNull S service) {
        serviceLocator.register(type, service);
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public final void addCallback(core.CacheStore.Callback callback) {
        this.cacheStore.addCallback(callback);
    }

    /**
     * Unlike destroy, this keeps the repository, session, controller and layout manager.
     * Afterwards getAppContext needs a prior setContext, because it dereferences appContext.
     */
    public void release() {
        this.appContext = null;
        this.activity = null;
        support.SharedCache.clear();
    }

    /**
     * 通过hash取View
     */
    public View findView(String hash){
        return layoutManager.findView(hash);
    }

    /**
     * 获取配置
     */
    public LayoutNode getPageConfig(String url){
        // Delegates to the page controller with a fixed second argument of 1.0f; the controller is
        // null after destroy.
        return pageController.getLayout(url,1.0f);
    }

    public final Context getContext() {
        return this.activity == null ? this.appContext : this.activity;
    }

    public final Context getActivity() {
        return this.activity;
    }

    /**
     * Requires appContext to be non-null, so calling this after release or destroy without
     * setContext throws a NullPointerException.
     */
    public final Context getAppContext() {
        return this.appContext.getApplicationContext();
    }

    public final core.DnsManager getDnsManager() {
        return this.dnsManager;
    }

    public support.Router getRouter(){
        return router;
    }

    public layout.PageState getPageState() {
        return pageState;
    }

    public final core.Navigator getNavigator() {
        return this.navigator;
    }

    public final layout.LayoutManager getLayoutManager() {
        return this.layoutManager;
    }

    @Deprecated
    public final Context getRawContext() {
        return this.appContext;
    }

    public final Activity getHostActivity() {
        return this.activity;
    }



    public final support.TextCache getTextCache() {
        return this.textCache;
    }

    public final data.Repository getRepository() {
        return this.repository;
    }

    public final core.CacheStore getCacheStore() {
        return this.cacheStore;
    }

    public final data.Session getSession() {
        return this.session;
    }

    public <S> S getService(@NonNull Class<S> type){
        return serviceLocator.get(type);
    }

    public final GlobalState getGlobalState() {
        return globalState;
    }

    public ValueStore getValueStore(){
        return valueStore;
    }

    public final PageController getPageController(){
        return pageController;
    }



    public void setContext(Context context) {
        appContext = context;
    }

    /**
     * After this call the destroyed members are null and their getters return null. The static
     * GlobalState is not touched and stays shared with other contexts.
     */
    public void destroy() {
        this.appContext = null;
        this.activity = null;

        support.SharedCache.clear();

        if (this.repository != null) {
            this.repository.destroy();
            this.repository = null;
        }
        if (this.session != null) {
            this.session.destroy();
            this.session = null;
        }
        if (this.pageController != null) {
            this.pageController.destroy();
            this.pageController = null;
        }
        if (this.layoutManager != null) {
            this.layoutManager.destroy();
            this.layoutManager = null;
        }
    }

    public void enterPage(int taskId){
        // Negative ids such as -1 are ignored rather than forwarded to the shared GlobalState.
        if (taskId > -1){
            globalState.enter(taskId);
        }
    }

    public void leavePage(int taskId){
        if (taskId > -1){
            globalState.leave(taskId);
        }
    }

    public void submitRequest(node.LayoutRequest requestLayout){
        layoutManager.submit(requestLayout,false);
    }

    public void removeRequest(LayoutNode requestLayout){
        pageController.remove(requestLayout);
    }
}
