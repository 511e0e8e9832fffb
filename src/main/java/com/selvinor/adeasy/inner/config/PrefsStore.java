/*
 * Wraps one app-private SharedPreferences file, "ad_easy", behind a singleton. init must run
 * before getString or putString, since both use the static field it sets. putString uses apply, so
 * the disk write happens asynchronously.
 */
package com.selvinor.adeasy.inner.config;

import android.content.Context;
import android.content.SharedPreferences;

public final class PrefsStore {

    public static SharedPreferences sharedPreferences;

    public static final PrefsStore INSTANCE = new PrefsStore();

    public final void init(Context context){
        sharedPreferences = context.getSharedPreferences("ad_easy", Context.MODE_PRIVATE);
    }

    public final String getString(String key, String defValue){
        return sharedPreferences.getString(key, defValue);
    }

    public final void putString(String key,String tag){
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(key,tag);
        editor.apply();
    }

}
