/*
 * Decides which device fields the anti-fraud SDK is told not to collect, and supplies privacy
 * answers to the rest of the SDK. There are eight 12-bit masks: a policy mask and an ignore mask
 * for each of four cases, chosen by privacy consent and by whether the config stage is 1.
 * setDelegate loads these masks from PrefStore, and the four setters write them back.
 * initAntiFraud clears collectedFields and runs collectDefaults, which asks collectIfAllowed about
 * seven bit positions. It then passes the set to the SDK and registers a callback that stores the
 * server id and the time it arrived.
 */
package ad.overlay;

import android.app.Application;

import com.vivo.mobilead.antifraud.VivoAntiFraud;

import java.util.HashSet;
import java.util.Set;

import config.PrefStore;
import config.SdkConfig;
import privacy.LocationInfo;
import privacy.PrivacyPolicy;

public class PrivacyManager {
    public PrivacyPolicy delegate;
    /**
     * Bit n of a policy mask, counted 1-based from the low end, speaks for field n. The default
     * 0B111100111111 has every bit from 1 to 12 set except bits 7 and 8.
     */
    public volatile int initAgreePolicy = 0B111100111111;
    /**
     * With all ignore masks zero, which is the default, no stored policy bit is consulted and the
     * delegate's answer decides every field.
     */
    public volatile int initAgreeIgnore = 0B000000000000;
    /**
     * Differs from the request-stage disagree default only in bit 4, which is clear here and set
     * there.
     */
    public volatile int initDisagreePolicy = 0B110100010111;
    public volatile int initDisagreeIgnore = 0B000000000000;
    public volatile int requestAgreePolicy = 0B111100111111;
    public volatile int requestAgreeIgnore = 0B000000000000;
    public volatile int requestDisagreePolicy = 0B110100011111;
    public volatile int requestDisagreeIgnore = 0B000000000000;
    /**
     * Milliseconds since the epoch at which serverId last arrived; it stays 0 until the first
     * successful callback.
     */
    public long serverIdTime;
    public PrivacyPolicy defaultPolicy;
    public static volatile PrivacyManager instance;
    /**
     * Null until the SDK's server-id callback succeeds.
     */
    public String serverId;
    // Fields handed to the anti-fraud SDK as "not to be collected"
    public Set<String> collectedFields = new HashSet<String>();

    /**
     * Double-checked lazy creation. The volatile field lets the unlocked first check see a fully
     * built instance, and the lock stops two threads from both constructing one.
     */
    public static PrivacyManager getInstance() {
        if (instance == null) {
            synchronized (ConfigHolder.class) {
                if (instance == null) {
                    instance = new PrivacyManager();
                }
            }
        }
        return instance;
    }

    /**
     * Every method of defaultPolicy asks the delegate first and returns its answer. If no delegate
     * is set, or the delegate throws, the exception is swallowed and a fixed or config-based
     * fallback is returned instead.
     */
    public PrivacyManager() {
        defaultPolicy = new PrivacyPolicy() {

            @Override
            public String getDeviceId() {
                try {
                    if (delegate != null) return delegate.getDeviceId();
                } catch (Exception e) {
                }

                return super.getDeviceId();
            }
            @Override
            public LocationInfo getLocation() {
                try {
                    if (delegate != null) return delegate.getLocation();
                } catch (Exception e) {
                }

                return super.getLocation();
            }
            @Override
            public boolean canUseLocation() {
                try {
                    if (delegate != null) return delegate.canUseLocation();
                } catch (Exception e) {
                }
                return true;
            }
            @Override
            public boolean canUseAdid() {
                try {
                    if (delegate != null) return delegate.canUseAdid();
                } catch (Exception e) {
                }

                // Without a delegate, ad-id use follows the stored privacy consent.
                return SdkConfig.getInstance().isPrivacyAgreed();
            }
            @Override
            public boolean canUsePhoneState() {
                try {
                    if (delegate != null) return delegate.canUsePhoneState();
                } catch (Exception e) {
                }

                return true;
            }

            @Override
            public boolean canReadAppList() {
                try {
                    if (delegate != null) return delegate.canReadAppList();
                } catch (Exception e) {
                }

                // Without a delegate, app-list reading (and wifi-state use below) default to
                // denied.
                return false;
            }

            @Override
            public boolean canUseWifiIp() {
                try {
                    if (delegate != null) return delegate.canUseWifiIp();
                } catch (Exception e) {
                }
                // Denied while the config stage is 1, and allowed at any other stage.
                return SdkConfig.getInstance().getStage() != 1;
            }
            @Override
            public boolean canUseCellInfo() {
                try {
                    if (delegate != null) return delegate.canUseCellInfo();
                } catch (Exception e) {
                }
                return SdkConfig.getInstance().isPrivacyAgreed();
            }
            @Override
            public boolean canUseWifiState() {
                try {
                    if (delegate != null) return delegate.canUseWifiState();
                } catch (Exception e) {
                }
                return false;
            }
            @Override
            public boolean canUseMacAddress() {
                try {
                    if (delegate != null) return delegate.canUseMacAddress();
                } catch (Exception e) {
                }
                return true;
            }
            @Override
            public boolean canUseSdCache() {
                try {
                    if (delegate != null) return delegate.canUseSdCache();
                } catch (Exception e) {
                }
                return true;
            }
        };
    }

    // bitPosition is 1-based
    public final int bitAt(int mask, int bitPosition) {
        // Shifts the wanted bit down to position 0 and masks it. For 0B110100010111 and position
        // 4, the shift by 3 gives 0B110100010, whose low bit is 0.
        return (mask >> (bitPosition - 1)) & 1;
    }
    public final boolean isBitSet(int mask, int bitPosition) {
        return bitAt(mask, bitPosition) != 0;
    }

    /**
     * Maps a bit position to the key names added to collectedFields. A position with no case, such
     * as 3, adds nothing, and adding a name already present leaves the set unchanged.
     */
    public final void recordField(int bitPos) {
        switch (bitPos) {
            case 1:
                collectedFields.add("net");
                collectedFields.add("bssid");
                collectedFields.add("ssid");
                break;
            case 2:
                collectedFields.add("wifiip");
                break;
            case 5:
                collectedFields.add("cell");
                break;
            case 6:
                collectedFields.add("sdCacheLimit");
                break;
            case 9:
                collectedFields.add("adid");
                break;
            case 10:
                collectedFields.add("oaid");
                break;
            case 13:
                collectedFields.add("operator");
                break;
        }
    }

    // When the ignore bit is set the stored policy decides, otherwise the delegate's permission does
    public void collectIfAllowed(int bitIdx, boolean delegateDefault) {
        // Consent picks the agree or disagree masks, and stage 1 picks the init pair over the
        // request pair. A true shouldCollect adds the field to the not-collect set, so both
        // branches invert a permission. For example, with consent withheld at stage 1 and bit 10
        // set in initDisagreeIgnore, bit 10 of 0B110100010111 is 0, so "oaid" is recorded.
        boolean shouldCollect;
        if (SdkConfig.getInstance().isPrivacyAgreed()) {
            if (SdkConfig.getInstance().getStage() == 1) {
                shouldCollect = isBitSet(initAgreeIgnore, bitIdx)
                        ? !isBitSet(initAgreePolicy, bitIdx)
                        : !delegateDefault;
            } else {
                shouldCollect = isBitSet(requestAgreeIgnore, bitIdx)
                        ? !isBitSet(requestAgreePolicy, bitIdx)
                        : !delegateDefault;
            }
        } else {
            if (SdkConfig.getInstance().getStage() == 1) {
                shouldCollect = isBitSet(initDisagreeIgnore, bitIdx)
                        ? !isBitSet(initDisagreePolicy, bitIdx)
                        : !delegateDefault;
            } else {
                shouldCollect = isBitSet(requestDisagreeIgnore, bitIdx)
                        ? !isBitSet(requestDisagreePolicy, bitIdx)
                        : !delegateDefault;
            }
        }
        if (shouldCollect) recordField(bitIdx);
    }

    public final void collectDefaults() {
        // Order does not change the result, since each call only adds names to the set.
        collectIfAllowed(1, defaultPolicy.canUseWifiState());
        collectIfAllowed(2, defaultPolicy.canUseWifiIp());
        // Passing true keeps "oaid" out of the set unless its ignore bit is set. Bit 13, used
        // below for "operator", lies above the twelve bits of every default mask, so with the
        // defaults it reads 0 and "operator" stays out too.
        collectIfAllowed(10, true);
        collectIfAllowed(9, defaultPolicy.canUseAdid());
        collectIfAllowed(13, true);
        collectIfAllowed(5, defaultPolicy.canUseCellInfo());
        collectIfAllowed(6, defaultPolicy.canUseSdCache());
    }

    public void initAntiFraud(Application application) {
        // Clearing first makes the set reflect only the current consent, stage and masks, and
        // drops names left from an earlier run.
        collectedFields.clear();
        collectDefaults();

        // collectedFields is filled before it reaches setNotCollect, so the SDK is created with
        // the computed exclusions.
        VivoAntiFraud.VivoOption option = new VivoAntiFraud.VivoOption();
        option.setOrganization("YOUR_ORGANIZATION");
        option.setAppId("default");
        option.setPublicKey("MIIDLzCCAhegAwIBAgIBMDANBgkqhkiG9w0BAQUFADAyMQswCQYDVQQGEwJDTjELMAkGA1UECwwCU00xFjAUBgNVBAMMDWUuaXNodW1laS5jb20wHhcNMjIwNzI2MDI1MTAyWhcNNDIwNzIxMDI1MTAyWjAyMQswCQYDVQQGEwJDTjELMAkGA1UECwwCU00xFjAUBgNVBAMMDWUuaXNodW1laS5jb20wggEiMA0GCSqGSIb3DQEBAQUAA4IBDwAwggEKAoIBAQCIzl5qn02yoLswRsPj03tpA0U9JdarAaoxL7SQ3jNLCAiGMGbHsQDfKVK2aeI1ERVi+kJJM+yFkqyRTWQKrsphT8M1f8EfovmQid3pYGEzDx+jtLupOgqfbeMyfY5mJfECCN0rC63aVcwOpCr/EflXMLgP0Aa1XtBn3pCcGVHx09f50tfj9nWEKwl8LOH1rHE/Va8UFa0pxgxXKowmSyEWC1jEqMERB7l5fpIRrfrNGLp6CXXW0o1Kfvk0gGdGbfryao+7Nfao0+O1rppQ14k45+0Wq1RdvCmkFdZbtFK5TF2KagrzDFaJlvWfgfi+UE8/ObpOrkDytBW/ERIL7qfzAgMBAAGjUDBOMB0GA1UdDgQWBBSGX3TEq1+cFrQCLEudbM9azMkUfDAfBgNVHSMEGDAWgBSGX3TEq1+cFrQCLEudbM9azMkUfDAMBgNVHRMEBTADAQH/MA0GCSqGSIb3DQEBBQUAA4IBAQBBGpLTEbjraijVdVDvD4I2b+XGLruojqBsJcv6YDgtV6D8m68hyuVx2Iub06NdsXqsQP8zEOKNtmyAqLan7/l+zNNnyzn4hpLza+D4qiIH0dtCPgbh5s4WCmLxgvx/6PyrVsej4BLJ3OLo5wvuQDYWhH8Y5tCFqcLA0lyONdiXU5tME8RfXsLHQqaqCeHUj28sarPYY8ITvexIIda6OA1bEztbfzz3c12x+j9A614nE+rvgSD9u9lkSoit1J7SghzHtNAQq6Y13IYXCU9JP09FFqbQhmXR2L04EZYWECE/4yHfB3Now0whF0HlI3qbGmC+je3XW294Fn0G+T/TXkcD");
        option.setUrl("https://risk-fp-openapi.vivo.com.cn/deviceprofile/v4");
        option.setConfUrl("https://risk-fp-openapi.vivo.com.cn/v3/cloudconf");
        option.setNotCollect(collectedFields);
        // The log records what create returned, and initialisation goes on either way.
        Log2.log("SmSdkHelper", "VivoAntiFraud initSuccess = " + VivoAntiFraud.create(application, option));
        final PrivacyManager that = this;
        // The callback runs later. onSuccess overwrites serverId and stamps serverIdTime, while
        // onError leaves the previous values in place.
        VivoAntiFraud.registerServerIdCallback(new VivoAntiFraud.IServerSmidCallback() {
            @Override
            public void onSuccess(String s) {//SDK获取ServerId成功
                that.serverId = s;
                that.serverIdTime = System.currentTimeMillis();
            }
            @Override
            public void onError(int i) {//失败

            }
        });
    }

    /**
     * Besides installing the delegate, this reloads all eight masks from PrefStore, falling back
     * to the same defaults as the field initialisers. initAntiFraud reads the masks and the
     * delegate when it runs, so this must come first for them to shape the exclusion set.
     */
    public void setDelegate(PrivacyPolicy delegate) {
        this.delegate = delegate;

        this.initAgreePolicy = PrefStore.getInstance().getInt("init_agree_user_privacy_config", 0B111100111111);
        this.initAgreeIgnore = PrefStore.getInstance().getInt("init_agree_is_ignore_user_privacy_config", 0B000000000000);
        this.initDisagreePolicy = PrefStore.getInstance().getInt("init_disagree_user_privacy_config", 0B110100010111);
        this.initDisagreeIgnore = PrefStore.getInstance().getInt("init_disagree_is_ignore_user_privacy_config", 0B000000000000);

        this.requestAgreePolicy = PrefStore.getInstance().getInt("request_agree_user_privacy_config", 0B111100111111);
        this.requestAgreeIgnore = PrefStore.getInstance().getInt("request_agree_is_ignore_user_privacy_config", 0B000000000000);
        this.requestDisagreePolicy = PrefStore.getInstance().getInt("request_disagree_user_privacy_config", 0B110100011111);
        this.requestDisagreeIgnore = PrefStore.getInstance().getInt("request_disagree_is_ignore_user_privacy_config", 0B000000000000);
    }

    public String getServerId() {
        return serverId;
    }

    public long getServerIdTime() {
        return serverIdTime;
    }

    /**
     * Updates the in-memory pair and persists both under the keys setDelegate reads back.
     * collectedFields is not rebuilt here; the change only reaches the SDK at the next
     * initAntiFraud.
     */
    public void setInitAgreePolicy(int policy, int ignores) {
        this.initAgreePolicy = policy;
        this.initAgreeIgnore = ignores;

        PrefStore.getInstance().putInt("init_agree_user_privacy_config", policy);
        PrefStore.getInstance().putInt("init_agree_is_ignore_user_privacy_config", ignores);
    }

    public void setInitDisagreePolicy(int policy, int ignores) {
        this.initDisagreePolicy = policy;
        this.initDisagreeIgnore = ignores;

        PrefStore.getInstance().putInt("init_disagree_user_privacy_config", policy);
        PrefStore.getInstance().putInt("init_disagree_is_ignore_user_privacy_config", ignores);
    }

    public void setRequestAgreePolicy(int policy, int ignores) {
        this.requestAgreePolicy = policy;
        this.requestAgreeIgnore = ignores;

        PrefStore.getInstance().putInt("request_agree_user_privacy_config", policy);
        PrefStore.getInstance().putInt("request_agree_is_ignore_user_privacy_config", ignores);
    }

    public void setRequestDisagreePolicy(int policy, int ignores) {
        this.requestDisagreePolicy = policy;
        this.requestDisagreeIgnore = ignores;

        PrefStore.getInstance().putInt("request_disagree_user_privacy_config", policy);
        PrefStore.getInstance().putInt("request_disagree_is_ignore_user_privacy_config", ignores);
     }
}
