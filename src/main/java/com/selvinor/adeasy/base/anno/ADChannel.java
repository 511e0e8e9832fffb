/*
 * Declares a source-only annotation for fields, parameters and local variables, and uses it as a
 * holder for 22 channel name string constants. The same 22 names and values are declared a second
 * time as static fields of the nested Companion class, and Companion has one shared instance.
 * Callers can therefore read a value either as an annotation constant or as a static field of an
 * ordinary class. The two sets are separate declarations, so they stay equal only if both are
 * edited together.
 */
package com.selvinor.adeasy.base.anno;

// Inside ADChannel the field Companion hides the nested class name, so the instance is reached through this import
import static com.selvinor.adeasy.base.anno.ADChannel.Companion.$$INSTANCE;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * SOURCE retention means the compiler drops the marker, so nothing can find it at runtime. The
 * constants are compile-time constants, so their values are inlined wherever they are used.
 */
@Target({ElementType.FIELD, ElementType.PARAMETER, ElementType.LOCAL_VARIABLE})
@Retention(RetentionPolicy.SOURCE)
@Documented
public @interface ADChannel {

    String MI = "MI";
    String JinLi = "JinLi";
    String HYKB = "HYKB";
    String WanDouJia = "WanDouJia";
    String BaiDu = "BaiDu";
    String HuaWei = "HuaWei";
    String OPPO = "OPPO";
    String VIVO = "VIVO";
    String AppChina = "AppChina";
    String ZS91 = "ZS91";
    String MeiZu = "MeiZu";
    // The name is P360 because a Java identifier cannot start with a digit; the value is the bare
    // string "360".
    String P360 = "360";
    String TouTiao = "TouTiao";
    String QQ = "QQ";
    String PP = "PP";
    String TapTap = "TapTap";
    String Ali = "Ali";
    // Unlike the other values, this one is lowercase. It equals the "gdt" key that BaseAdHandler's
    // switch statements accept. Those switches are case-sensitive, so values such as "MI", "OPPO"
    // or "VIVO" do not match their "mi", "oppo" or "vivo" keys.
    String GDT = "gdt";//广点通
    String SouGou = "SouGou";
    String Cool = "Cool";
    String Order = "Order";
    String Google = "Google";

    Companion Companion = $$INSTANCE;  // 创建Companion的一个单例，以备正常静态函数访问的壳子

    // Each field here must keep the same value as the annotation constant of the same name.
    // Changing only one of the two leaves them different.
    final class Companion {   // 这里类似于在Java中创建了一个静态类来管理常量

        public static final String MI = "MI";
        public static final String JinLi = "JinLi";
        public static final String HYKB = "HYKB";
        public static final String WanDouJia = "WanDouJia";
        public static final String BaiDu = "BaiDu";
        public static final String HuaWei = "HuaWei";
        public static final String OPPO = "OPPO";
        public static final String VIVO = "VIVO";
        public static final String AppChina = "AppChina";
        public static final String ZS91 = "ZS91";
        public static final String MeiZu = "MeiZu";
        public static final String P360 = "360";
        public static final String TouTiao = "TouTiao";
        public static final String QQ = "QQ";
        public static final String PP = "PP";
        public static final String TapTap = "TapTap";
        public static final String Ali = "Ali";
        public static final String GDT = "gdt";//广点通
        public static final String SouGou = "SouGou";
        public static final String Cool = "Cool";
        public static final String Order = "Order";
        public static final String Google = "Google";


        /**
         * Created once, when Companion is initialized. The annotation's Companion field reads this
         * same object.
         */
        public static final Companion $$INSTANCE = new Companion();
    }
}
