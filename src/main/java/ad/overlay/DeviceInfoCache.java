/*
 * Caches device identifiers and network details in one shared DeviceInfoStore, filling each field
 * lazily through its fetch method. Getters return the cached value, call the matching fetch first
 * while that value is empty, and map null to an empty string. Each fetch has its own attempt
 * counter and its own lock, so a field is read from the system at most three times (location once)
 * however many callers ask. The user agent is fetched off the calling thread by sending message 7
 * to a private handler thread; message 1 runs every fetch in one batch.
 */
package ad.overlay;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.webkit.WebSettings;

import ad.annotation.ApiLevel;
import ad.identifier.DeviceInfoProvider;
import ad.device.DeviceInfoReader;
import ad.config.SdkConfig;
import ad.info.DeviceInfoStore;
import ad.info.LocationInfo;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * 设备敏感信息获取缓存
 */
public class DeviceInfoCache {

    /**
     * One attempt counter per field. They count tries, not successes, so a fetch that stores an
     * empty value still uses up a try.
     */
    public final AtomicInteger deviceIdAttempts = new AtomicInteger(0);
    public final AtomicInteger androidIdAttempts = new AtomicInteger(0);
    public final AtomicInteger locationAttempts = new AtomicInteger(0);
    public final AtomicInteger clientIdAttempts = new AtomicInteger(0);
    public final AtomicInteger adIdAttempts = new AtomicInteger(0);
    public final AtomicInteger oaidAttempts = new AtomicInteger(0);
    public final AtomicInteger userAgentAttempts = new AtomicInteger(0);
    public final AtomicInteger phoneStateAttempts = new AtomicInteger(0);
    public final AtomicInteger simOperatorAttempts = new AtomicInteger(0);
    public final AtomicInteger operatorTypeAttempts = new AtomicInteger(0);
    public Handler handler;

    /**
     * Zero-length arrays used only as monitors, one per field, so fetching one field never blocks
     * a fetch of another.
     */
    public final byte[] lockDeviceId = new byte[0];
    public final byte[] lockAndroidId = new byte[0];
    public final byte[] lockLocation = new byte[0];
    public final byte[] lockClientId = new byte[0];
    public final byte[] lockAdId = new byte[0];
    public final byte[] lockOaid = new byte[0];
    public final byte[] lockUserAgent = new byte[0];
    public final byte[] lockPhoneState = new byte[0];
    public final byte[] lockSimOperator = new byte[0];
    public final byte[] lockOperatorType = new byte[0];
    /**
     * Wall-clock time of the last ad id fetch started by getAdId, used to space out retries.
     */
    public long lastAdIdTime = 0;

    public DeviceInfoStore deviceInfo = new DeviceInfoStore();
    /**
     * Taken from SdkConfig when the instance is built; setContext can later replace it with a
     * non-null context.
     */
    public Context context = SdkConfig.getInstance().getContext();

    /**
     * Holder idiom: the instance is created on first access to this nested class, and class
     * initialisation makes that creation happen once.
     */
    public static class SingletonHolder {
        public static final DeviceInfoCache instance = new DeviceInfoCache();

        public static DeviceInfoCache getInstance() {
            return instance;
        }
    }

    public static DeviceInfoCache getInstance() {
        return DeviceInfoCache.SingletonHolder.getInstance();
    }

    public DeviceInfoCache() {
        try {
            // 敏感信息获取线程
            HandlerThread thread = new HandlerThread("SampleAdSensitive");
            thread.start();
            // Message codes: 1 fetches every field and then the user agent, 4 fetches only the ad
            // id, 7 fetches only the user agent, and any other code does nothing. Every path
            // returns false.
            handler = new Handler(thread.getLooper(), new Handler.Callback() {

                @ApiLevel(api = Build.VERSION_CODES.M)
                @Override
                public boolean handleMessage(Message message) {
                    switch (message.what) {
                        case 1:
                            fetchImei();
                            fetchDeviceId();
                            fetchOperatorType();
                            fetchSimOperator();
                            fetchLocation();
                            fetchAndroidId();
                            fetchClientId();
                            fetchAdId();
                            fetchOaid();
                            break;
                        case 4:
                            fetchAdId();
                            return false;
                        case 7:
                            break;
                        default:
                            return false;
                    }
                    fetchUserAgent();
                    return false;
                }
            });
        } catch (Exception e) {
        }
    }

    /**
     * The field changes only for a non-null context, while DeviceInfoProvider.init receives the
     * argument exactly as passed.
     */
    public void setContext(Context context) {
        if (context != null) {
            this.context = context;
        }
        DeviceInfoProvider.getInstance().init(context);
    }

    public final void fetchLocation() {
        if (Build.VERSION.SDK_INT >= 23) {
            // On API 23 and up, either fine or coarse location permission is needed. Because &&
            // binds tighter than ||, a null context or both permissions missing stops here. Below
            // API 23 no runtime check is made.
            if (context == null
                    || context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                    && context.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                return;
            }
        }
        fetchLocationInfo();
    }

    public final void fetchDeviceId() {
        // The unlocked get() skips the lock once three tries are used. The increment inside the
        // lock is the real cap, so at most three reads happen even when several threads pass the
        // first check together.
        if (deviceIdAttempts.get() < 3 && context != null) {
            synchronized (lockDeviceId) {
                if (deviceIdAttempts.incrementAndGet() <= 3) {
                    deviceInfo.setDeviceId(DeviceIdUtils.getDeviceId(context));
                }
            }
        }
    }

    public final void fetchAndroidId() {
        if (context != null && androidIdAttempts.get() < 3) {
            synchronized (lockAndroidId) {
                if (androidIdAttempts.incrementAndGet() <= 3) {
                    // Settings lookups can return null, and getAndroidId turns a null into "".
                    deviceInfo.setAndroidId(Settings.System.getString(context.getContentResolver(),
                            Settings.System.ANDROID_ID));
                }
            }
        }
    }

    public final void fetchClientId() {
        if (clientIdAttempts.get() < 3) {
            synchronized (lockClientId) {
                if (clientIdAttempts.incrementAndGet() <= 3) {
                    // Needs no context here; the value comes from DeviceInfoProvider, which
                    // setContext initialises.
                    deviceInfo.setClientId(DeviceInfoProvider.getInstance().getClientId());
                }
            }
        }
    }

    public final void fetchUserAgent() {
        if (userAgentAttempts.get() < 3 && context != null) {
            synchronized (lockUserAgent) {
                if (userAgentAttempts.incrementAndGet() <= 3) {
                    // Usually reached on the handler thread through message 7 or 1, not directly
                    // from getUserAgent.
                    deviceInfo.setUserAgent(WebSettings.getDefaultUserAgent(context));
                }
            }
        }
    }

    public final void fetchOaid() {
        if (oaidAttempts.get() < 3) {
            synchronized (lockOaid) {
                if (oaidAttempts.incrementAndGet() <= 3) {
                    // Stores a status code rather than an identifier; getOaidStatus treats -1 as
                    // not yet fetched.
                    deviceInfo.setOaidStatus(DeviceInfoProvider.getInstance().getOaidStatus());
                }
            }
        }
    }

    public final void fetchAdId() {
        if (adIdAttempts.get() < 3) {
            synchronized (lockAdId) {
                if (adIdAttempts.incrementAndGet() <= 3) {
                    deviceInfo.setAdId(DeviceInfoProvider.getInstance().getAdId());
                }
            }
        }
    }

    public final void fetchOperatorType() {
        if (context != null && operatorTypeAttempts.get() < 3) {
            synchronized (lockOperatorType) {
                if (operatorTypeAttempts.incrementAndGet() <= 3) {
                    try {
                        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                        if (telephonyManager != null) {
                            String simOperator = telephonyManager.getSimOperator();
                            // The type stays "0" when the SIM operator is empty or matches none of
                            // the prefixes. For example, "46001…" gives "2", and "46002…" gives
                            // "1", the same type as "46000…".
                            String operatorType = "0";
                            if (!TextUtils.isEmpty(simOperator)) {
                                if (simOperator.startsWith("46000") || simOperator.startsWith("46002")) {
                                    operatorType = "1";
                                } else if (simOperator.startsWith("46001")) {
                                    operatorType = "2";
                                } else if (simOperator.startsWith("46003")) {
                                    operatorType = "3";
                                }
                            }
                            // The value is stored only when the telephony service exists. An
                            // exception leaves the old value in place and still counts as a try.
                            deviceInfo.setOperatorType(operatorType);
                        }
                    } catch (Exception e) {
                    }
                }
            }
        }
    }

    public final void fetchSimOperator() {
        if (context != null && simOperatorAttempts.get() < 3) {
            synchronized (lockSimOperator) {
                if (simOperatorAttempts.incrementAndGet() <= 3) {
                    try {
                        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                        if (telephonyManager != null) {
                            // Stores the raw operator string as reported, which can be empty when
                            // no operator is available.
                            deviceInfo.setSimOperator(telephonyManager.getSimOperator());
                        }
                    } catch (Exception e) {
                    }
                }
            }
        }
    }

    public final void fetchLocationInfo() {
        // Location gets one try only, unlike the three tries of the other fields.
        if (locationAttempts.get() < 1 && context != null) {
            synchronized (lockLocation) {
                if (locationAttempts.incrementAndGet() <= 1) {
                    // The value arrives through the callback, so it may be stored after this
                    // method returns. A null result is stored as "0.0*0.0", so the field is no
                    // longer empty.
                    LocationHelper.getInstance().requestLocation(context, new LocationCallback() {
                        @Override
                        public void onLocation(LocationInfo info) {
                            DeviceInfoCache.this.deviceInfo.setLocation(info == null ? "0.0*0.0" : info.getCoordinates());
                        }
                    });
                }
            }
        }
    }

    public final void fetchImei() {
        // From API 29 no IMEI read is attempted, and getImei returns "" there too.
        if (Build.VERSION.SDK_INT >= 29) {
            return;
        }
        // SDK版本小于29，且未被拒绝电话状态权限
        if (Build.VERSION.SDK_INT >= 23 && context != null
                && context.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_DENIED) {
            // Only an explicit denial on API 23+ stops here. With a null context the permission
            // check is skipped, and the context check below then prevents the read.
            return;
        }
        if (context != null && phoneStateAttempts.get() < 3) {
            synchronized (lockPhoneState) {
                if (phoneStateAttempts.incrementAndGet() <= 3) {
                    deviceInfo.setImei(DeviceInfoReader.getImei(context));
                }
            }
        }
    }

    /**
     * An empty value or this fixed string counts as invalid, so getImei retries the fetch in both
     * cases.
     */
    public final boolean isInvalidImei(String str) {
        return TextUtils.isEmpty(str) || "123456789012345".equals(str);
    }

    public String getAndroidId() {
        // Every getter below follows this pattern: it refetches only while the cached value is
        // empty. Once the tries run out, the cached value, possibly empty, is returned with no
        // further system calls.
        if (TextUtils.isEmpty(deviceInfo.getAndroidId())) {
            fetchAndroidId();
        }
        return deviceInfo.getAndroidId() == null ? "" : deviceInfo.getAndroidId();
    }

    public String getOperatorType() {
        if (TextUtils.isEmpty(deviceInfo.getOperatorType())) {
            fetchOperatorType();
        }
        return deviceInfo.getOperatorType() == null ? "" : deviceInfo.getOperatorType();
    }

    public String getImei() {
        if (Build.VERSION.SDK_INT >= 29) {
            return "";
        }
        // Unlike the other getters, a cached value equal to the fixed invalid string also triggers
        // a refetch.
        if (isInvalidImei(deviceInfo.getImei())) {
            fetchImei();
        }
        return deviceInfo.getImei() == null ? "" : deviceInfo.getImei();
    }

    public String getLocation() {
        // fetchLocation may store its result only later through the callback, so the first call
        // can still return "".
        if (TextUtils.isEmpty(deviceInfo.getLocation())) {
            fetchLocation();
        }
        return deviceInfo.getLocation() == null ? "" : deviceInfo.getLocation();
    }

    public String getDeviceId() {
        if (TextUtils.isEmpty(deviceInfo.getDeviceId())) {
            fetchDeviceId();
        }
        return deviceInfo.getDeviceId() == null ? "" : deviceInfo.getDeviceId();
    }

    public String getSimOperator() {
        if (TextUtils.isEmpty(deviceInfo.getSimOperator())) {
            fetchSimOperator();
        }
        return deviceInfo.getSimOperator() == null ? "" : deviceInfo.getSimOperator();
    }

    public String getClientId() {
        if (TextUtils.isEmpty(deviceInfo.getClientId())) {
            fetchClientId();
        }
        return deviceInfo.getClientId() == null ? "" : deviceInfo.getClientId();
    }

    public int getOaidStatus() {
        // -1 marks a status not yet fetched. Once the three tries are spent, -1 can still be
        // returned.
        if (deviceInfo.getOaidStatus() == -1) {
            fetchOaid();
        }
        return deviceInfo.getOaidStatus();
    }

    public String getUserAgent() {
        if (TextUtils.isEmpty(deviceInfo.getUserAgent())) {
            // Does not fetch inline. The fetch runs on the handler thread, so this call returns
            // whatever is cached so far, and a later call sees the fetched result.
            this.handler.sendEmptyMessage(7);
        }
        return deviceInfo.getUserAgent() == null ? "" : deviceInfo.getUserAgent();
    }

    public String getAdId() {
        // While the ad id is empty, retries are spaced more than 260 ms apart. After a try at
        // t=1000, calls until t=1260 skip the fetch and t=1261 tries again. lastAdIdTime is
        // updated after each try, even once the three tries are spent.
        if (TextUtils.isEmpty(deviceInfo.getAdId()) && System.currentTimeMillis() - lastAdIdTime > 260) {
            fetchAdId();
            lastAdIdTime = System.currentTimeMillis();
        }
        return deviceInfo.getAdId() == null ? "" : deviceInfo.getAdId();
    }
}
