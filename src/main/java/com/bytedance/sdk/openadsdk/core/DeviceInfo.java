/*
 * Gathers device, SIM, network and Wi-Fi identifiers, each held in a static volatile field after
 * it is read. Most loaders use double-checked locking on DeviceInfo.class with a companion
 * "loaded" flag, so once the flag is set the system is not queried again, even if the value came
 * back null. Public getters first consult the TTCustomController from ConfigManager: when it
 * denies a capability they return null, an empty string, or a value the controller itself supplies
 * instead of reading the system. preloadPhoneInfo can fill imei and imsi ahead of time once
 * READ_PHONE_STATE is granted, and getMcc keeps a one-minute cache over the operator fields that
 * loadOperatorInfo parses.
 */
package com.bytedance.sdk.openadsdk.core;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.bytedance.sdk.openadsdk.TTCustomController;
import com.bytedance.sdk.openadsdk.adapter.store.AdapterStore;
import com.bytedance.sdk.openadsdk.core.permission.PermissionUtils;
import com.bytedance.sdk.openadsdk.tools.LogUtils;

import java.net.NetworkInterface;
import java.util.Collections;
import java.util.Iterator;

public class DeviceInfo {

    private static volatile TelephonyManager telephonyManager;
    private static volatile WifiManager wifiManager;

    private static volatile WifiInfo wifiInfo;

    /**
     * Set inside readAndroidId only when the Settings lookup does not throw, so a failed read is
     * retried on the next getAndroidId call.
     */
    private static volatile boolean androidIdLoaded;
    private static volatile String androidId;

    private static volatile String buildTime;

    private static volatile boolean serialLoaded;
    private static volatile String serial;

    /**
     * Starts as an empty string so getDeviceModel's emptiness check treats it as unset.
     */
    private static volatile String deviceModel = "";

    /**
     * Passed as the fallback to the DeviceIdUtils lookups for "did" and "uuid"; nothing here
     * assigns it.
     */
    private static String defaultValue = null;

    private static volatile String did;
    private static volatile String uuid;


    /**
     * Set by the READ_PHONE_STATE check in resolveImei or by preloadPhoneInfo; once true,
     * resolveImei and fetchImsi return the current field values without calling TelephonyManager.
     */
    private static volatile boolean phoneStateAllowed;

    private static volatile String simOperator = "";

    private static volatile String macAddress;
    private static volatile boolean macLoaded;

    private static volatile String mnc;
    private static volatile String mcc;

    // Last value returned by getMcc(), refreshed at most once a minute
    private static volatile String cachedMcc;
    /**
     * Zero until the first refresh, so the first getMcc call always finds the cache expired.
     */
    private static volatile long lastMccTime;

    /**
     * Defaults to true; only hasSim clears it, and only after a successful getSimState read.
     */
    private static volatile boolean hasSim = true;
    private static volatile boolean simChecked;

    private static volatile boolean simOperatorLoaded;

    private static volatile boolean bssidLoaded;
    private static volatile String bssid;

    private static volatile boolean ssidLoaded;
    private static volatile String ssid;

    private static volatile boolean operatorLoaded;

    private static volatile String imei;
    private static volatile boolean imeiChecked;

    private static volatile String imsi;
    private static volatile boolean imsiLoaded;

    public static String getMnc() {
        loadOperatorInfo();
        return mnc;
    }

    public static TelephonyManager getTelephonyManager() {
        // Double-checked locking: the unsynchronized read serves the common case, and the second
        // check inside the lock stops two threads from both fetching the service; volatile makes
        // the published reference visible to other threads.
        if (telephonyManager != null) {
            return telephonyManager;
        }
        synchronized (DeviceInfo.class) {
            if (telephonyManager != null) {
                return telephonyManager;
            }
            telephonyManager = (TelephonyManager) GlobalContext.getContext().getSystemService(Context.TELEPHONY_SERVICE);
        }
        return telephonyManager;
    }

    /**
     * A cached non-empty IMEI is returned whatever checkPermission is; otherwise resolveImei
     * chooses between the controller's value and a system read.
     */
    public static String getImei(boolean checkPermission) {
        if (!TextUtils.isEmpty(imei)) {
            return imei;
        }
        TTCustomController customController = ConfigManager.getInstance().getCustomController();
        return resolveImei(customController, checkPermission);
    }

    public static WifiInfo getWifiInfo() {
        TTCustomController customController = ConfigManager.getInstance().getCustomController();
        // When the controller forbids Wi-Fi state or location, whatever wifiInfo already holds,
        // possibly null, is returned and no new lookup is made.
        if (customController != null && (!customController.isCanUseWifiState() || !customController.isCanUseLocation())) {
            return wifiInfo;
        }

        if (wifiInfo != null) {
            return wifiInfo;
        }
        synchronized (DeviceInfo.class) {

            if (wifiInfo != null) {
                return wifiInfo;
            }
            WifiManager wifiManager = getWifiManager();
            if (wifiManager == null) {
                return wifiInfo;
            }
            // Once non-null this is kept for good, so later connection changes are not picked up
            // here.
            wifiInfo = wifiManager.getConnectionInfo();
        }

        return wifiInfo;
    }

    private static String resolveImei(TTCustomController customController, boolean checkPermission) {
        // With a controller present and checkPermission false, the controller's developer-supplied
        // IMEI is stored and returned even if it is null, and no system read happens.
        if (customController != null && !checkPermission) {
            String developerImei = customController.getDevImei();
            DeviceInfo.imei = developerImei;
            LogUtils.logDeviceInfo(6, developerImei);
            return developerImei;
        }
        if (imeiChecked) {
            return imei;
        }
        synchronized (DeviceInfo.class) {
            if (imeiChecked) {
                return imei;
            }
            if (phoneStateAllowed) {
                return imei;
            }
            // The grant is recorded, but the read below runs whether or not it was granted; a
            // throw from the read is swallowed and imeiChecked is still set, so a failed read is
            // not retried.
            if (PermissionUtils.checkPermission(GlobalContext.getContext(), "android.permission.READ_PHONE_STATE") == PackageManager.PERMISSION_GRANTED) {
                phoneStateAllowed = true;
            }
            TelephonyManager telephonyManager = getTelephonyManager();
            if (telephonyManager == null) {
                return imei;
            }

            try {
                // getImei exists from API 26; older releases only have getDeviceId.
                if (Build.VERSION.SDK_INT >= 26) {
                    DeviceInfo.imei = telephonyManager.getImei();
                } else {
                    DeviceInfo.imei = telephonyManager.getDeviceId();
                }
            } catch (Throwable ignore) {
            }
            imeiChecked = true;
            LogUtils.logDeviceInfo(6, DeviceInfo.imei);
        }
        return imei;
    }

    public static String getSsid(boolean enableWifiState, boolean canUseLocation) {
        if (!TextUtils.isEmpty(ssid)) {
            return ssid;
        }

        // Both flags must be true for a system read; otherwise null is returned and nothing is
        // cached.
        if (enableWifiState && canUseLocation) {
            return loadSsid();
        }
        return null;
    }

    public static void setDeviceId(String deviceId) {
        // The adapter store is told of every value, including empty or unchanged ones, before the
        // filter below.
        if (AdapterStore.getInstance() != null) {
            AdapterStore.getInstance().onDeviceIdChanged(deviceId);
        }
        // Only a non-empty id that differs from the in-memory one is persisted, avoiding repeated
        // writes of the same value.
        if (!TextUtils.isEmpty(deviceId) && !deviceId.equals(did)) {
            DeviceIdUtils.getInstance().put("did", deviceId);
            did = deviceId;
        }
    }

    private static boolean isExpired(long startTime, long expiredDuration) {
        // Example: a startTime of 0 makes the difference the full current epoch time, so the entry
        // counts as expired; the comparison is strict, so exactly expiredDuration elapsed still
        // counts as fresh.
        return System.currentTimeMillis() - startTime > expiredDuration;
    }

    @SuppressLint("HardwareIds")
    public static String getImeiFromController() {
        if (!TextUtils.isEmpty(imei)) {
            return imei;
        }

        TTCustomController customController = ConfigManager.getInstance().getCustomController();
        // The controller's phone-state permission is passed as checkPermission: when it is false
        // the developer-supplied IMEI is used; with no controller, a system read is attempted.
        return resolveImei(customController, customController != null && customController.isCanUsePhoneState());
    }

    @SuppressLint("NewApi")
    private static String getMacByInterface(String interfaceName) {
        try {
            Iterator localIterator = Collections.list(NetworkInterface.getNetworkInterfaces()).iterator();

            while (true) {
                NetworkInterface networkInterface =
                        (NetworkInterface) localIterator.next();

                // A null interfaceName matches the first interface in the list.
                if (interfaceName != null) {
                    if (!networkInterface.getName().equalsIgnoreCase(interfaceName)) {
                        continue;
                    }
                }
                byte[] address = networkInterface.getHardwareAddress();
                // A matching interface without a hardware address ends the search with an empty
                // string instead of trying later interfaces.
                if (address == null) {
                    return "";
                }

                StringBuilder result = new StringBuilder();
                for (byte b : address) {
                    // Each byte becomes two uppercase hex digits plus a colon; bytes 0x0A and 0xFF
                    // give "0A:FF:", and removing the trailing colon next gives "0A:FF".
                    result.append(String.format("%02X:", b));
                }

                if (result.length() > 0) {
                    result.deleteCharAt(result.length() - 1);
                }

                return result.toString();
            }
        } catch (Throwable ignored) {
        }
        return "";
    }

    @SuppressLint("HardwareIds")
    public static String getImsi(boolean isPermitReadIMSI) {
        if (!TextUtils.isEmpty(imsi)) {
            return imsi;
        }

        // Without permission and with nothing cached, null is returned and no read is attempted.
        if (!isPermitReadIMSI) {
            return null;
        }
        return fetchImsi();
    }

    public static String getBssid(boolean enableWifiState, boolean locationPermission) {
        if (!TextUtils.isEmpty(bssid)) {
            return bssid;
        }
        if (enableWifiState && locationPermission) {
            return loadBssid();
        }
        return null;
    }

    public static String fetchBssid() {
        try {
            WifiInfo info = getWifiInfo();
            if (info == null) {
                // The same fixed string is returned when there is no WifiInfo, when the BSSID is
                // empty, or when the lookup throws, so this method never returns null.
                return "02:00:00:00:00:00";
            }
            String bssid = info.getBSSID();
            if (TextUtils.isEmpty(bssid)) {
                return "02:00:00:00:00:00";
            }
            return bssid;
        } catch (Exception ignored) {
        }
        return "02:00:00:00:00:00";
    }

    public static String getDeviceModel() {
        if (!TextUtils.isEmpty(deviceModel)) {
            return deviceModel;
        }

        // The helper lookup is preferred; Build.MODEL is the fallback when it yields nothing.
        deviceModel = devicename.DeviceNameHelper.getDeviceName();

        if (TextUtils.isEmpty(deviceModel)) {
            deviceModel = Build.MODEL;
        }

        return deviceModel;
    }

    private static WifiManager getWifiManager() {
        if (wifiManager != null) {
            return wifiManager;
        }

        synchronized (DeviceInfo.class) {
            if (wifiManager != null) {
                return wifiManager;
            }

            // Asks the application context for the Wi-Fi service rather than the stored context
            // itself.
            wifiManager = (WifiManager) GlobalContext.getContext().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        }
        return wifiManager;
    }

    public static String getWifiBssid() {
        if (!TextUtils.isEmpty(bssid)) {
            return bssid;
        }

        TTCustomController customController = ConfigManager.getInstance().getCustomController();
        // Unlike getBssid, the decision comes from the controller; with no controller the system
        // read goes ahead.
        if (customController != null && (!customController.isCanUseWifiState() || !customController.isCanUseLocation())) {
            return null;
        }
        return loadBssid();
    }

    public static String getUuid() {
        if (!TextUtils.isEmpty(uuid)) {
            return uuid;
        }

        // Read from DeviceIdUtils storage only; this class never generates a uuid.
        uuid = DeviceIdUtils.getInstance().get("uuid", defaultValue);
        return uuid;
    }

    private static String getLocalMacAddress() {
        // The second argument, 172800000, equals 48 hours in milliseconds; a stored non-empty
        // value skips the interface scan.
        String result = ConfigManager.getCachedValue("sdk_local_mac_address", 172800000l);

        if (!TextUtils.isEmpty(result)) {
            return result;
        }

        // wlan0 is tried first and eth0 only if that gives nothing.
        result = getMacByInterface("wlan0");

        if (TextUtils.isEmpty(result)) {
            result = getMacByInterface("eth0");
        }

        // Placeholder stored when no interface reports a hardware address
        if (TextUtils.isEmpty(result)) {
            result = "DU:MM:YA:DD:RE:SS";
        }

        // Whatever was found is stored, placeholder included, so later calls that get the stored
        // value skip the scan.
        ConfigManager.putCachedValue("sdk_local_mac_address", result);
        return result;
    }

    @SuppressLint("HardwareIds")
    public static String getSerial() {
        TTCustomController customController = ConfigManager.getInstance().getCustomController();
        // A controller that forbids phone state blocks even a serial that is already cached.
        if (customController != null && !customController.isCanUsePhoneState()) {
            return null;
        }

        if (!TextUtils.isEmpty(serial)) {
            return serial;
        }
        if (serialLoaded) {
            return serial;
        }
        synchronized (DeviceInfo.class) {

            if (serialLoaded) {
                return serial;
            }
            // Build.getSerial exists from API 28 and can throw without permission; the throw is
            // swallowed and serialLoaded still becomes true, so there is no retry.
            if (Build.VERSION.SDK_INT >= 28) {
                try {
                    serial = Build.getSerial();
                } catch (Throwable ignore) {
                }
            } else {
                serial = Build.SERIAL;
            }
            serialLoaded = true;
        }
        return serial;
    }

    @SuppressLint({"TrulyRandom", "HardwareIds"})
    private static synchronized String readAndroidId() {
        String id = null;
        Context ctx = GlobalContext.getContext();
        if (ctx == null) return id;

        try {
            id = Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);
            androidIdLoaded = true;
        } catch (Exception e) {
        }
        // An empty ID or one shorter than 13 characters is returned as an empty string.
        if (TextUtils.isEmpty(id) || id.length() < 13) {
            id = "";
        }
        return id;
    }

    public static String getDid() {
        if (!TextUtils.isEmpty(did)) {
            return did;
        }

        // Falls back to persisted storage, the same "did" key that setDeviceId writes.
        did = DeviceIdUtils.getInstance().get("did", defaultValue);
        return did;
    }

    public static String getMacAddress(boolean checkPermission) {
        if (!TextUtils.isEmpty(macAddress)) {
            return macAddress;
        }
        TTCustomController customController = ConfigManager.getInstance().getCustomController();
        // With a controller and checkPermission false, the controller's MAC is returned and is not
        // cached here.
        if (customController != null && !checkPermission) {
            return customController.getMacAddress();
        }
        return loadMacAddress();
    }

    public static boolean hasSim() {
        if (simChecked) {
            return hasSim;
        }
        synchronized (DeviceInfo.class) {
            if (simChecked) {
                return hasSim;
            }
            try {
                int simState = getTelephonyManager().getSimState();
                // 1 is TelephonyManager.SIM_STATE_ABSENT; it and SIM_STATE_UNKNOWN both count as
                // no SIM, and any other state leaves the default true.
                if (1 == simState) {
                    hasSim = false;
                }

                if (simState == TelephonyManager.SIM_STATE_UNKNOWN) {
                    hasSim = false;
                }
                // If getSimState throws, for example on a null manager, simChecked stays false and
                // the next call tries again.
                simChecked = true;
            } catch (Throwable ignore) {
            }
        }
        return hasSim;
    }

    private static String fetchImsi() {
        if (imsiLoaded) {
            return imsi;
        }
        synchronized (DeviceInfo.class) {

            if (imsiLoaded) {
                return imsi;
            }
            if (phoneStateAllowed) {
                return imsi;
            }

            TelephonyManager tm = getTelephonyManager();
            if (tm == null) {
                return imsi;
            }
            try {
                imsi = tm.getSubscriberId();
            } catch (Throwable ignore) {
            }
            imsiLoaded = true;
        }
        return imsi;
    }

    public static void preloadPhoneInfo() {
        // Does nothing once phone-state access has been recorded.
        if (phoneStateAllowed) {
            return;
        }
        TTCustomController customController = ConfigManager.getInstance().getCustomController();
        if (customController != null && !customController.isCanUsePhoneState()) {
            return;
        }
        Context context = GlobalContext.getContext();
        if (PermissionUtils.checkPermission(context, "android.permission.READ_PHONE_STATE") != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        TelephonyManager tm = getTelephonyManager();
        if (tm == null) {
            return;
        }
        synchronized (DeviceInfo.class) {
            phoneStateAllowed = true;
            // Only empty fields are filled, so values already set by resolveImei or fetchImsi are
            // kept.
            if (TextUtils.isEmpty(imei)) {
                try {
                    if (Build.VERSION.SDK_INT >= 26) {
                        imei = tm.getImei();
                    } else {
                        imei = tm.getDeviceId();
                    }
                } catch (Throwable ignore) {
                }
                LogUtils.logDeviceInfo(6, imei);
            }

            if (TextUtils.isEmpty(imsi)) {
                try {
                    imsi = tm.getSubscriberId();
                } catch (Throwable ignore) {
                }
            }
        }
    }

    private static String loadBssid() {
        if (bssidLoaded) {
            return bssid;
        }
        synchronized (DeviceInfo.class) {
            if (bssidLoaded) {
                return bssid;
            }
            // fetchBssid never returns null or empty, so after this the cached bssid is non-empty
            // and getBssid's fast path applies.
            bssid = fetchBssid();
            bssidLoaded = true;
        }
        return bssid;
    }

    public static String getBuildTime() {
        if (!TextUtils.isEmpty(buildTime)) {
            return buildTime;
        }
        // Build.TIME is the build timestamp in milliseconds, turned into a decimal string.
        buildTime = String.valueOf(Build.TIME);
        return buildTime;
    }

    public static String getAndroidId() {
        if (!TextUtils.isEmpty(androidId)) {
            return androidId;
        }
        TTCustomController customController = ConfigManager.getInstance().getCustomController();
        // When the controller disallows Android ID, the result depends on SdkConfig.VERSION_CODE:
        // from 4900 the controller supplies the value, from 4600 to 4899 null is returned, and
        // below 4600 the system read still happens.
        if (customController != null && SdkConfig.VERSION_CODE >= 4600 && !customController.isCanUseAndroidId()) {
            if (SdkConfig.VERSION_CODE >= 4900) {
                return customController.getAndroidId();
            } else {
                return null;
            }
        }

        if (androidIdLoaded) {
            return androidId;
        }
        synchronized (DeviceInfo.class) {

            if (androidIdLoaded) {
                return androidId;
            }
            androidId = readAndroidId();
            // androidId may be empty here; if the read threw, androidIdLoaded stays false and a
            // later call retries.
            LogUtils.logDeviceInfo(9, androidId);
        }
        return androidId;
    }

    private static String loadMacAddress() {
        if (macLoaded) {
            return macAddress;
        }
        synchronized (DeviceInfo.class) {
            if (macLoaded) {
                return macAddress;
            }
            macAddress = getLocalMacAddress();
            macLoaded = true;
        }
        return macAddress;
    }

    private static void loadOperatorInfo() {
        if (operatorLoaded) {
            return;
        }
        synchronized (DeviceInfo.class) {
            if (operatorLoaded) {
                return;
            }
            String operator = null;
            try {
                TelephonyManager telephonyManager = getTelephonyManager();
                operator = telephonyManager.getNetworkOperator();
            } catch (Throwable ignore) {
            }
            // A network operator shorter than five characters is treated as unusable, and the SIM
            // operator is tried instead.
            if (TextUtils.isEmpty(operator) || operator.length() < 5) {
                operator = getSimOperator();
            }

            String mccTemp = null;
            String mncTemp = null;
            if (!TextUtils.isEmpty(operator) && operator.length() > 4) {
                // The first three digits become mcc and the rest mnc; for example "12345" gives
                // mcc "123" and mnc "45". Empty pieces leave the previous fields as they were.
                mccTemp = operator.substring(0, 3);
                mncTemp = operator.substring(3);
            }
            if (!TextUtils.isEmpty(mccTemp)) {
                mcc = mccTemp;
            }
            if (!TextUtils.isEmpty(mncTemp)) {
                mnc = mncTemp;
            }
            // Set even when no operator was found, so mcc and mnc may stay null for the rest of
            // the process.
            operatorLoaded = true;
        }
    }

    public static String getImsiChecked() {

        if (!TextUtils.isEmpty(imsi)) {
            return imsi;
        }

        TTCustomController customController = ConfigManager.getInstance().getCustomController();
        // With nothing cached, a controller that forbids phone state yields null; with no
        // controller the read goes ahead.
        if (customController != null && !customController.isCanUsePhoneState()) {
            return null;
        }

        return fetchImsi();
    }

    private static String loadSsid() {
        if (ssidLoaded) {
            return ssid;
        }
        synchronized (DeviceInfo.class) {

            if (ssidLoaded) {
                return ssid;
            }

            try {
                WifiInfo info = getWifiInfo();
                if (info == null) {
                    // A null WifiInfo returns before ssidLoaded is set, so the lookup is retried
                    // on the next call.
                    return ssid;
                }
                // The SSID is stored exactly as WifiInfo returns it, with no trimming.
                ssid = info.getSSID();
            } catch (Throwable ignore) {
            }
            ssidLoaded = true;
        }
        return ssid;
    }

    public static String getMcc() {
        try {
            loadOperatorInfo();
            // Within 60,000 ms of the last refresh the previous result is returned, even if it was
            // null.
            if (!isExpired(lastMccTime, 60 * 1000)) {
                return cachedMcc;
            }

            // Without a SIM, null is returned and the timestamp is not updated, so the next call
            // checks again.
            if (!hasSim()) {
                return null;
            }

            Context context = GlobalContext.getContext();
            Configuration config = context.getResources().getConfiguration();
            int mcc = config.mcc;
            // The resource configuration's MCC wins; 0 there means unset, so the value parsed by
            // loadOperatorInfo is used instead.
            String sMcc = mcc != 0 ? String.valueOf(mcc) : DeviceInfo.mcc;

            cachedMcc = sMcc;
            lastMccTime = System.currentTimeMillis();
            return sMcc;
        } catch (Throwable e) {
        }
        // Any exception, such as from a null context, gives null without touching the cache.
        return null;
    }

    public static String getSimOperator() {
        TTCustomController customController = ConfigManager.getInstance().getCustomController();
        if (customController != null && !customController.isCanUsePhoneState()) {
            // Returns "" rather than null when denied, which loadOperatorInfo's checks treat as no
            // operator.
            return "";
        }
        if (!TextUtils.isEmpty(simOperator)) {
            return simOperator;
        }

        if (simOperatorLoaded) {
            return simOperator;
        }
        synchronized (DeviceInfo.class) {
            if (simOperatorLoaded) {
                return simOperator;
            }
            TelephonyManager tm = getTelephonyManager();
            if (tm == null) {
                // A null manager returns early without setting simOperatorLoaded, so a later call
                // tries again.
                return simOperator;
            }
            try {
                simOperator = tm.getSimOperator();
            } catch (Throwable ignore) {
            }
            simOperatorLoaded = true;
        }
        return simOperator;
    }

    public static String getMacAddressChecked() {
        if (!TextUtils.isEmpty(macAddress)) {
            return macAddress;
        }

        TTCustomController customController = ConfigManager.getInstance().getCustomController();
        // Only the controller's Wi-Fi state permission is checked here, whereas getMacAddress goes
        // by the caller's flag.
        if (customController != null && !customController.isCanUseWifiState()) {
            return customController.getMacAddress();
        }
        return loadMacAddress();
    }
}
