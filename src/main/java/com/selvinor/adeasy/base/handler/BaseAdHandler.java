/*
 * Provides an abstract base for per-platform ad handlers and a static Companion that turns a group
 * key into a platform config class name. With that name, Companion calls the platform's static
 * init(Application) by reflection, or builds a handler instance by reflection. Handlers share
 * static state: a map of one-shot init-success callbacks and a single global ADInitListener. The
 * shared onInitListener looks up callbacks by group and forwards every result to that global
 * listener. Each handler gets a random uuid in its constructor, and onDestroy removes the map
 * entry stored under that uuid. A listener has to be set before getListener is called.
 */
package com.selvinor.adeasy.base.handler;

import android.app.Activity;
import android.app.Application;
import android.view.ViewGroup;

import androidx.annotation.CallSuper;

import com.selvinor.adeasy.base.info.config.AdmobConfig;
import com.selvinor.adeasy.base.info.config.BaiduConfig;
import com.selvinor.adeasy.base.info.config.ByteDanceConfig;
import com.selvinor.adeasy.base.info.config.FacebookConfig;
import com.selvinor.adeasy.base.info.config.GDTConfig;
import com.selvinor.adeasy.base.info.config.MIConfig;
import com.selvinor.adeasy.base.info.config.MintegralConfig;
import com.selvinor.adeasy.base.info.config.MintegralGpConfig;
import com.selvinor.adeasy.base.info.config.OPPOConfig;
import com.selvinor.adeasy.base.info.config.UnityConfig;
import com.selvinor.adeasy.base.info.config.VIVOConfig;
import com.selvinor.adeasy.base.info.config.VungleConfig;
import com.selvinor.adeasy.base.info.config.base.AdConfig;
import com.selvinor.adeasy.base.info.config.base.AdParameter;
import com.selvinor.adeasy.base.info.config.base.PlatformConfig;
import com.selvinor.adeasy.base.listener.ADHandlerListener;
import com.selvinor.adeasy.base.listener.ADInitListener;
import com.selvinor.adeasy.base.listener.BaseAdHandlerListener;

import kotlin.jvm.internal.Intrinsics;

import java.lang.reflect.Method;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public abstract class BaseAdHandler {
    /**
     * This one global init listener serves every handler. It is null until setInitListener runs
     * and becomes null again after destroy, so each use checks it first.
     */
    public static ADInitListener ml;

    /**
     * Static helper object. Callers reach the factory and init methods as
     * BaseAdHandler.Companion.method(...).
     */
    public static final Companion Companion = new Companion();

    /**
     * A fresh random value for each instance. removeInitSuccessListener uses it as the map key.
     */
    public String uuid;
    public BaseAdHandlerListener listener;
    /**
     * Shared by all handlers. Each entry is removed after it fires once. LinkedHashMap keeps
     * entries in the order they were inserted.
     */
    public static Map<String, OnInitSuccessListener> onInitSuccessListenerMap = new LinkedHashMap<>();
    /**
     * On success, the callback stored under the group runs and is then removed, so a second
     * success for the same group does not run it again; after that, ml is told. On failure, only
     * ml is told, and the map entry stays. Example: with map {"gdt": L}, onInit("gdt", true, msg)
     * calls L.onInitSuccess(), leaves the map empty and calls ml.onInitSuccess("gdt").
     */
    public static OnInitListener onInitListener = new OnInitListener() {
        @Override
        public void onInit(String group, boolean success, String msg) {
            Intrinsics.checkNotNullParameter(group, "group");
            if (success) {
                if (onInitSuccessListenerMap.containsKey(group)) {
                    OnInitSuccessListener temp = onInitSuccessListenerMap.get(group);
                    // The key can be present with a null value, because LinkedHashMap allows null
                    // values. The entry is still removed below.
                    if (temp != null) {
                        temp.onInitSuccess();
                    }
                    onInitSuccessListenerMap.remove(group);
                }
                if (ml != null) {
                    ml.onInitSuccess(group);
                }
            } else {
                if (ml != null) {
                    ml.onInitFail(group, msg);
                }
            }
        }
    };

    public BaseAdHandler() {
        this.uuid = UUID.randomUUID().toString();
    }

    /**
     * Removes only the entry stored under this handler's uuid. Nothing happens if there is no such
     * entry.
     */
    public final void removeInitSuccessListener() {
        onInitSuccessListenerMap.remove(uuid);
    }

    public abstract PlatformConfig getConfig();

    public abstract boolean onHasAd(AdParameter parameter);

    public abstract void onInitActivity(Activity activity);

    public abstract void onLoadAd(Activity activity, AdParameter parameter);

    public abstract void onCreateBanner(Activity activity, ViewGroup viewGroup, AdParameter parameter);

    public abstract void onShowBanner(Activity activity, ViewGroup viewGroup, AdParameter parameter);

    public abstract void onShowAd(Activity activity, AdParameter parameter);

    public abstract void onHideBanner();

    public abstract void onShowSplash(Activity activity, ViewGroup viewGroup, AdParameter parameter);

    /**
     * The default onPause and onResume only check that activity is not null. Overriding them is
     * optional.
     */
    public void onPause(Activity activity) {
        Intrinsics.checkNotNullParameter(activity, "activity");
    }

    public void onResume(Activity activity) {
        Intrinsics.checkNotNullParameter(activity, "activity");
    }

    @CallSuper
    public void onCreate(Activity activity, ADHandlerListener listener) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        Intrinsics.checkNotNullParameter(listener, "listener");
    }

    /**
     * super.onDestroy is what removes this handler's callback from the shared static map. Skipping
     * it leaves the entry there.
     */
    @CallSuper
    public void onDestroy(Activity activity) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        removeInitSuccessListener();
    }

    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        Intrinsics.checkNotNullParameter(permissions, "permissions");
        Intrinsics.checkNotNullParameter(grantResults, "grantResults");
    }

    /**
     * setAdListener and setListener assign the same field, and both reject null.
     */
    public final void setAdListener(BaseAdHandlerListener lis) {
        Intrinsics.checkNotNullParameter(lis, "lis");
        listener = lis;
    }

    /**
     * Throws UninitializedPropertyAccessException when no listener has been set yet. Both reads
     * are of the same field, so current holds the value that was checked.
     */
    public final BaseAdHandlerListener getListener() {
        BaseAdHandlerListener current = listener;
        if (listener == null) {
            Intrinsics.throwUninitializedPropertyAccessException("listener");
        }

        return current;
    }

    public final void setListener(BaseAdHandlerListener listener) {
        Intrinsics.checkNotNullParameter(listener, "<set-?>");
        this.listener = listener;
    }


    /**
     * group is a key such as "gdt". msg is used only on the failure path of onInitListener.
     */
    public interface OnInitListener {
        void onInit(String group, boolean success, String msg);
    }

    public interface OnInitSuccessListener {
        void onInitSuccess();
    }

    public static final class Companion {


        public final AdConfig getAdConfig() {

            // Delegates to AdConfig's own companion accessor. No value is cached here.
            return AdConfig.Companion.getAdConfig();
        }

        public final OnInitListener getInitListener() {
            return BaseAdHandler.onInitListener;
        }

        public final void initPlatform(String className, Application application) {
            try {
                // The class must be loadable by name. Otherwise ClassNotFoundException reaches the
                // caller unchanged through sneakyThrow.
                Class<?> clazz = Class.forName(className);
                Method initMethod = clazz.getMethod("init", Application.class);
                // The null receiver means init must be static. If init throws, the caller gets the
                // InvocationTargetException that wraps it, not the inner exception.
                initMethod.invoke(null, application);
            } catch (Throwable e) {
                throw sneakyThrow(e);
            }
        }


        public final BaseAdHandler instantiateHandler(String className) {
            Object obj = null;
            try {
                // Needs a public no-arg constructor. The cast below throws ClassCastException if
                // the class is not a BaseAdHandler.
                obj = Class.forName(className).newInstance();
            } catch (Throwable e) {
                throw sneakyThrow(e);
            }
            return (BaseAdHandler) obj;
        }

        // Rethrows any exception unchanged without declaring it
        @SuppressWarnings("unchecked")
        private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
            throw (T) thrown;
        }


        /**
         * Replaces any earlier listener. One listener serves all handlers.
         */
        public void setInitListener(ADInitListener adInitListener) {
            Intrinsics.checkNotNullParameter(adInitListener, "adInitListener");
            ml = adInitListener;


        }

        /**
         * @param group 广告渠道标识
         * @param app   Application
         */
        public void initApplication(String group, Application app) {
            String classname = "";
            Intrinsics.checkNotNullParameter(group, "group");
            Intrinsics.checkNotNullParameter(app, "app");
            // Keys are case-sensitive. For example, "adMob" takes AdmobConfig's class name and
            // calls initPlatform, while "admob" hits default and returns without initializing
            // anything.
            switch (group) {
                case "byteDance":
                    classname = new ByteDanceConfig().getClassName();
                    break;
                case "mintegral":
                    classname = new MintegralConfig().getClassName();
                    break;
                case "vungle":
                    classname = new VungleConfig().getClassName();
                    break;
                case "mintegral_gp":
                    classname = new MintegralGpConfig().getClassName();
                    break;
                case "mi":
                    classname = new MIConfig().getClassName();
                    break;
                case "gdt":
                    classname = new GDTConfig().getClassName();
                    break;
                case "oppo":
                    classname = new OPPOConfig().getClassName();
                    break;
                case "vivo":
                    classname = new VIVOConfig().getClassName();
                    break;
                case "adMob":
                    classname = new AdmobConfig().getClassName();
                    break;
                case "baidu":
                    classname = new BaiduConfig().getClassName();
                    break;
                case "unity":
                    classname = new UnityConfig().getClassName();
                    break;
                case "facebook":
                    classname = new FacebookConfig().getClassName();
                    break;
                default:
                    return;
            }
            initPlatform(classname, app);

        }

        /**
         * 创建广告渠道
         * @param group 广告渠道标识
         */
        public BaseAdHandler createHandler(String group) {
            String classname = null;
            Intrinsics.checkNotNullParameter(group, "group");
            // An unknown group leaves classname null, and the method returns null instead of
            // throwing. The facebook case has no break, but it is the last case, so control simply
            // leaves the switch.
            switch (group) {
                case "byteDance":
                    classname = new ByteDanceConfig().getClassName();
                    break;
                case "mintegral":
                    classname = new MintegralConfig().getClassName();
                    break;
                case "vungle":
                    classname = new VungleConfig().getClassName();
                    break;
                case "mintegral_gp":
                    classname = new MintegralGpConfig().getClassName();
                    break;
                case "mi":
                    classname = new MIConfig().getClassName();
                    break;
                case "gdt":
                    classname = new GDTConfig().getClassName();
                    break;
                case "oppo":
                    classname = new OPPOConfig().getClassName();
                    break;
                case "vivo":
                    classname = new VIVOConfig().getClassName();
                    break;

                case "adMob":
                    classname = new AdmobConfig().getClassName();
                    break;
                case "baidu":
                    classname = new BaiduConfig().getClassName();
                    break;
                case "unity":
                    classname = new UnityConfig().getClassName();
                    break;
                case "facebook":
                    classname = new FacebookConfig().getClassName();
            }
            return classname == null ? null : this.instantiateHandler(classname);
        }

        /**
         * Drops every handler's pending callbacks and the global listener. Existing handler
         * instances keep their uuid and their ad listener.
         */
        public void destroy() {
            onInitSuccessListenerMap.clear();
            ml = null;
        }
    }
}
