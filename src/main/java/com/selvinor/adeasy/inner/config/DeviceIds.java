/*
 * Keeps one process-wide set of advertising ids and an app-generated user id in the static info,
 * restores it at startup and saves it encrypted. initIds creates the config directory and loads
 * saved data from preferences, or else from a file under configDir when read permission is
 * granted; if neither yields data it generates a UUID. It then starts OAID and GAID lookups, but
 * only when their SDK classes are present. Those lookups run through OaidListener and GaidFetcher,
 * which write into the same info and call saveUserInfo again. Loading finishes before any lookup
 * starts, so fetched ids overwrite restored ones.
 */
package com.selvinor.adeasy.inner.config;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.bun.miitmdid.core.JLibrary;
import com.bun.miitmdid.core.MdidSdkHelper;
import com.google.gson.Gson;
import com.selvinor.adeasy.base.utils.ADEasyLog;
import com.selvinor.adeasy.base.utils.ADEasyLogUtil;
import com.selvinor.adeasy.base.utils.ADEasyTools;
import com.selvinor.adeasy.inner.crypto.CryptoUtils;

import java.io.File;
import java.util.UUID;

public final class DeviceIds {
    public final static DeviceIds instance = new DeviceIds();

    /**
     * Ends with a separator so a file name can be appended directly, as loadUserInfo and
     * saveUserInfo do.
     */
    public final static String configDir = StoragePaths.INSTANCE.getRootDir() + ".config" + File.separator;

    public final static ADEasyLog log = ADEasyLog.Companion.create(1001);

    /**
     * Gson turns this into JSON in saveUserInfo and back in restoreInfo, so the field names are
     * the stored format; renaming a field makes previously saved values load as null.
     */
    public static final class IdInfo {
        public String oaid; //广告内部标示
        public String vaid; //广告内部标示
        public String aaid; //广告内部标示
        public String gaid; //谷歌广告标识
        public String userId; //程序内部生成的id

        public IdInfo() {
            System.currentTimeMillis();
        }

        public final String getAaid() {
            return aaid;
        }

        public final void setAaid(String aaid) {
            this.aaid = aaid;
        }

        public final String getGaid() {
            return gaid;
        }

        public final void setGaid(String gaid) {
            this.gaid = gaid;
        }

        public final String getOaid() {
            return oaid;
        }

        public final void setOaid(String oaid) {
            this.oaid = oaid;
        }

        public final String getUserId() {
            return userId;
        }

        public final void setUserId(String userId) {
            this.userId = userId;
        }

        public final String getVaid() {
            return vaid;
        }

        public final void setVaid(String vaid) {
            this.vaid = vaid;
        }
    }

    /**
     * Shared by the load path, the OAID callback and the GAID thread; restoreInfo copies fields
     * into it, but a failed decrypt replaces it with a fresh object.
     */
    public static IdInfo info = new IdInfo();

    /**
     * Returns the static info whatever instance is passed.
     */
    public static final IdInfo getInfo(DeviceIds ids) {
        return info;
    }

    public static final void saveInfo(DeviceIds ids, Context context) {
        ids.saveUserInfo(context);
    }

    public static final void notifyDone(DeviceIds ids) {
        ids.onDone();
    }

    /**
     * The directory must exist before loadUserInfo, because a load that generates a new id saves
     * straight away and may write the file.
     */
    public final void initIds(@NonNull final Context context) {

        //创建目录
        FileUtils.mkdirsForPath(configDir);

        //读取存记录的id
        loadUserInfo(context);

        log.logInfo("userId:" + info.getUserId());

        // The class checks come first because a missing class raises a linkage error, which the
        // Exception handlers in fetchOaid and GaidFetcher do not catch.
        if (hasMiitSdk()) {
            fetchOaid(context);
        }

        if (hasGmsAds()) {
            fetchGaid(context);
        }
    }

    /**
     * Only sets the field; each caller saves afterwards.
     */
    public final void newUserId() {
        info.setUserId(UUID.randomUUID().toString());
    }

    @SuppressWarnings("deprecation")
    public final boolean hasMiitSdk() {
        return ADEasyTools.INSTANCE.containsClass("com.bun.miitmdid.core.MdidSdkHelper") &&
                ADEasyTools.INSTANCE.containsClass("com.bun.supplier.IIdentifierListener");
    }

    public final boolean hasGmsAds() {
        return ADEasyTools.INSTANCE.containsClass("com.google.android.gms.ads.identifier.AdvertisingIdClient");
    }

    /**
     * Results arrive through OaidListener.OnSupport, which saves them; on an exception only a
     * warning is logged and the ids stay unchanged.
     */
    public final void fetchOaid(@NonNull Context context) {
        try {
            //获取oaid
            JLibrary.InitEntry(context);
            MdidSdkHelper.InitSdk(context, true, new OaidListener(context));
        } catch (Exception e) {
            ADEasyLogUtil.w("get oaid fail!!");
        }
    }

    /**
     * Runs on its own thread because AdvertisingIdClient.getAdvertisingIdInfo blocks and must not
     * be called on the main thread.
     */
    public final void fetchGaid(@NonNull Context context) {
        GaidFetcher gaidFetcher = new GaidFetcher(context);
        gaidFetcher.start();
    }

    /**
     * The mask 4 makes decrypt use UTF-8, matching how encrypt encodes the JSON. A successful
     * restore is saved again, which also copies a record found only in the file into preferences.
     */
    public final void restoreInfo(Context context, String infoStr) {
        KeyDecoder keyDecoder = new KeyDecoder(0);
        String str = CryptoUtils.decrypt(CryptoUtils.instance, infoStr, keyDecoder.getKey(), null, 4, null);
        if (str != null) {
            Gson gson = new Gson();
            // Every field is copied, so a field missing from the stored JSON becomes null here;
            // for example {"userId":"u1"} leaves oaid, vaid, aaid and gaid null.
            IdInfo tempInfo = gson.fromJson(str, new IdInfoTypeToken().getType());
            if (tempInfo == null) {
                return;
            }
            info.setUserId(tempInfo.getUserId());
            info.setAaid(tempInfo.getAaid());
            info.setOaid(tempInfo.getOaid());
            info.setGaid(tempInfo.getGaid());
            info.setVaid(tempInfo.getVaid());
        } else {
            // Text that fails to decrypt is dropped and replaced by a new record with a fresh
            // UUID, which is then saved over it.
            info = new IdInfo();
            newUserId();
        }
        saveUserInfo(context);

    }

    /**
     * Preferences win when they hold any text; the file is read only when they are empty. For
     * example, with empty preferences and a non-empty file, restoreInfo runs on the file content
     * and then writes it back to preferences.
     */
    public final void loadUserInfo(@NonNull Context context) {
        String infoStr = PrefsStore.INSTANCE.getString("user_info", "");
        boolean need_new = infoStr == null || infoStr.length() == 0;
        if (!need_new) {
            //先获取Prefs存储中的数据
            restoreInfo(context, infoStr);
            return;
        }
        //检查外部存储读取权限
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            //尝试从外部存储中恢复
            String path = configDir + context.getPackageName() + ".user.config";
            if (FileUtils.exists2(path)) {
                String content = FileUtils.FileReader.readText(path);
                if (content != null && content.length() != 0) {
                    infoStr = content;
                    need_new = false;
                }
            }
        }
        // need_new stays true if permission is missing, the file is absent or it is empty.
        if (need_new) {
            //存储或Prefs中没有数据则需要重新生成
            newUserId();
            saveUserInfo(context);
        } else {
            //尝试从恢复的文件中恢复
            restoreInfo(context, infoStr);
        }
    }

    /**
     * Both stores receive the same Base64 ciphertext of the whole info. If encrypt returns null,
     * nothing is written anywhere and earlier saved data remains.
     */
    public final void saveUserInfo(@NonNull Context context) {
        Gson gson = new Gson();
        String infoStr = gson.toJson(info);

        KeyDecoder decoder = new KeyDecoder(0);

        infoStr = CryptoUtils.instance.encrypt(infoStr, decoder.getKey());
        if (infoStr != null) {
            //写存储文件
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                String path = configDir + context.getPackageName() + ".user.config";
                FileUtils.FileWriter.writeText(infoStr, path);
            }

            //写Prefs存储
            PrefsStore.INSTANCE.putString("user_info", infoStr);
        }
    }

    public final void onDone() {

    }

}
