/*
 * Keeps the SDK's persistent settings in one SharedPreferences file behind a process-wide
 * instance, with typed getters and setters that each use a fixed key or key prefix. Reads always
 * go straight to the preferences. Writes go through private helpers: while a batch is open they
 * are staged on a shared editor and applied together when the outermost endBatch runs, and
 * otherwise each write is applied on its own. Values staged in an open batch are therefore not
 * visible to the getters until endBatch.
 */
package com.vivo.unionsdk;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.vivo.unionsdk.module.update.SdkVersionInfo;
import com.vivo.unionsdk.utils.Helpers;

import java.util.HashSet;
import java.util.Set;

public class PrefsStore {
    private static PrefsStore vivounionPrefs;
    // Nesting depth of beginBatch/endBatch; the shared editor is applied when it drops to zero
    private int batchDepth;
    private Context context;
    private SharedPreferences.Editor editor;
    private SharedPreferences prefs;

    private PrefsStore(Context context2) {
        // Stores the application context, so this long-lived instance holds no reference to the
        // Activity or other context it was created with.
        this.context = context2.getApplicationContext();
        // Mode 0 is Context.MODE_PRIVATE.
        this.prefs = this.context.getSharedPreferences("prefs_vivounionsdk", 0);
    }

    private int readInt(String str, int i) {
        return this.prefs.getInt(str, i);
    }

    private long readLong(String str, long j) {
        return this.prefs.getLong(str, j);
    }

    /**
     * Only the context passed on the first call is used; contexts passed later are ignored.
     */
    public static synchronized PrefsStore getInstance(Context context2) {
        PrefsStore user;
        synchronized (PrefsStore.class) {
            if (vivounionPrefs == null) {
                vivounionPrefs = new PrefsStore(context2);
            }
            user = vivounionPrefs;
        }
        return user;
    }

    /**
     * There are three paths. An open batch stages the value, whatever z says. With no batch, z
     * true writes with a blocking commit and z false writes with an asynchronous apply.
     */
    private void writeString(String str, String str2, boolean z) {
        if (this.editor != null) {
            this.editor.putString(str, str2);
        } else if (z) {
            this.prefs.edit().putString(str, str2).commit();
        } else {
            this.prefs.edit().putString(str, str2).apply();
        }
    }

    private void writeStringSet(String str, Set<String> set) {
        if (this.editor == null) {
            this.prefs.edit().putStringSet(str, set).apply();
        } else {
            this.editor.putStringSet(str, set);
        }
    }

    private boolean readBoolean(String str, boolean z) {
        return this.prefs.getBoolean(str, z);
    }

    private String readString(String str, String str2) {
        return this.prefs.getString(str, str2);
    }

    private void writeInt(String str, int i) {
        if (this.editor == null) {
            this.prefs.edit().putInt(str, i).apply();
        } else {
            this.editor.putInt(str, i);
        }
    }

    private void writeLong(String str, long j) {
        if (this.editor == null) {
            this.prefs.edit().putLong(str, j).apply();
        } else {
            this.editor.putLong(str, j);
        }
    }

    /**
     * Ignores any open batch and applies the removal at once. An absent key leaves the file
     * untouched.
     */
    private void removeValue(String str) {
        if (this.prefs.contains(str)) {
            this.prefs.edit().remove(str).apply();
        }
    }

    private void writeBoolean(String str, boolean z) {
        if (this.editor == null) {
            this.prefs.edit().putBoolean(str, z).apply();
        } else {
            this.editor.putBoolean(str, z);
        }
    }

    private void writeStringApply(String str, String str2) {
        writeString(str, str2, false);
    }

    public Set<String> getSdkUpdateVersions() {
        // Returns a new empty set when nothing has been stored.
        return this.prefs.getStringSet("prefs.sdkUpdateVersion.", new HashSet());
    }

    public String getCommonConfig(String str, String str2) {
        return readString("prefs.commonConfig." + str, str2);
    }

    /**
     * Decrements the depth first and applies only when it reaches zero. For example, two
     * beginBatch calls give depth 2; the first endBatch lowers it to 1 and writes nothing, and the
     * second lowers it to 0, applies every staged value and discards the editor.
     */
    public void endBatch() {
        this.batchDepth--;
        if (this.editor != null && this.batchDepth == 0) {
            this.editor.apply();
            this.editor = null;
        }
    }

    public void setChannelInfoVerifyState(int i) {
        writeInt("prefs.channelInfoVerifyState", i);
    }

    public void setConfigLastUpdate(long j) {
        writeLong("prefs.configLastUpdate.", j);
    }

    public void setSdkVersionInfo(SdkVersionInfo sdkVersionInfo) {
        // The key includes the version id, so each id has its own entry, holding the serialized
        // form.
        writeStringApply("prefs.sdkVersionInfo." + sdkVersionInfo.id, SdkVersionInfo.serialize(sdkVersionInfo));
    }

    public void setSdkRevokedVersions(Set<String> set) {
        writeStringSet("prefs.sdkRevokedVersions.", set);
    }

    /**
     * The caller's key is used exactly as given, with no prefix, so flags share a key space with
     * every other entry in the file; an absent flag reads as false.
     */
    public boolean getFlag(String str) {
        return readBoolean(str, false);
    }

    public SdkVersionInfo getSdkVersionInfo(String str) {
        return SdkVersionInfo.deserialize(readString("prefs.sdkVersionInfo." + str, ""));
    }

    /**
     * Creates the editor only on the outermost call; nested calls just raise the depth. The lint
     * suppression is needed because the editor is applied later, in endBatch, not here.
     */
    @SuppressLint({"CommitPrefEdits"})
    public void beginBatch() {
        if (this.editor == null) {
            this.editor = this.prefs.edit();
        }
        this.batchDepth++;
    }

    public void setSdkUpdateVersions(Set<String> set) {
        writeStringSet("prefs.sdkUpdateVersion.", set);
    }

    /**
     * The key is the caller's string appended to a fixed prefix, so each string gets its own flag.
     */
    public boolean getReportActivate(String str, boolean z) {
        return readBoolean("prefs.ReportActivate." + str, z);
    }

    public String getChannelInfo() {
        // Returns null when no channel info has been stored.
        return readString("prefs.channelInfo", null);
    }

    public void setCommonConfig(String str, String str2) {
        // Writes nothing when the name is null or empty.
        if (TextUtils.isEmpty(str)) {
            return;
        }
        writeStringApply("prefs.commonConfig." + str, str2);
    }

    public int getChannelInfoVerifyState() {
        // Reads 0 when no state has been stored.
        return readInt("prefs.channelInfoVerifyState", 0);
    }

    public void removeSdkVersionInfo(String str) {
        removeValue("prefs.sdkVersionInfo." + str);
    }

    public void setFlag(String str, boolean z) {
        writeBoolean(str, z);
    }

    public String getCrashCount() {
        // The key depends on Helpers.isDynamicEnv(), so the two environments keep separate values
        // that never overwrite each other.
        return readString(Helpers.isDynamicEnv() ? "prefs.crashCount_New" : "prefs.crashCount", "");
    }

    public void setCrashCount(String str) {
        writeStringApply(Helpers.isDynamicEnv() ? "prefs.crashCount_New" : "prefs.crashCount", str);
    }

    public long getConfigLastUpdate() {
        return readLong("prefs.configLastUpdate.", 0);
    }

    public void setChannelInfo(String str) {
        writeStringApply("prefs.channelInfo", str);
    }

    public String getFingerOuterCode() {
        return readString("prefs.fingerOuterCode", null);
    }

    public void setFingerOuterCode(String str) {
        // Passes z true, so outside a batch this value is written with a blocking commit, unlike
        // the other string setters, which apply asynchronously.
        writeString("prefs.fingerOuterCode", str, true);
    }

    public Set<String> getSdkRevokedVersions() {
        return this.prefs.getStringSet("prefs.sdkRevokedVersions.", new HashSet());
    }

    public void setUserId(String str) {
        writeStringApply("prefs.UserId", str);
    }

    public String getUserId() {
        return readString("prefs.UserId", null);
    }
}
