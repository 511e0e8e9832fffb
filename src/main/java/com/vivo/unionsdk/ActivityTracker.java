/*
 * Groups activities under string keys so that every activity registered under one key can be
 * finished in a single call. Callers reach the one shared instance through getInstance.
 * addActivity creates a key's set on first use, removeActivity drops a single activity, and
 * finishActivities finishes the whole group and then empties its set. Only getInstance takes a
 * lock.
 */
package com.vivo.unionsdk;

import android.app.Activity;
import android.text.TextUtils;

import com.vivo.unionsdk.utils.LOG;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;

public class ActivityTracker {
    private static ActivityTracker activityInstance;
    /**
     * Each key maps to a HashSet, so adding the same activity twice keeps one entry; a key's set
     * stays in the map after finishActivities empties it.
     */
    private HashMap<String, HashSet<Activity>> activityMap = new HashMap<>();

    private ActivityTracker() {
    }

    /**
     * Creates the instance lazily on the first call; the synchronized method and the inner block
     * both lock on the class object.
     */
    public static synchronized ActivityTracker getInstance() {
        ActivityTracker activityTracker;
        synchronized (ActivityTracker.class) {
            if (activityInstance == null) {
                activityInstance = new ActivityTracker();
            }
            activityTracker = activityInstance;
        }
        return activityTracker;
    }

    /**
     * An unknown key does nothing and null entries are skipped. If finishing one activity throws,
     * the loop stops there, but the finally block still clears the set, so the activities not yet
     * reached are dropped from tracking without being finished.
     */
    public void finishActivities(String str) {
        HashSet<Activity> hashSet = this.activityMap.get(str);
        if (hashSet == null) {
            return;
        }
        try {
            Iterator<Activity> it = hashSet.iterator();
            while (it.hasNext()) {
                Activity next = it.next();
                if (next != null) {
                    next.finish();
                }
            }
        } catch (Exception e) {
            LOG.d("UnionActivityManager", "exit example game exception, e = " + e);
        } finally {
            hashSet.clear();
        }
    }

    /**
     * Returns false, and stores nothing, when the activity is null or the key is null or empty.
     */
    public boolean addActivity(String str, Activity activity) {
        if (activity == null || TextUtils.isEmpty(str)) {
            return false;
        }
        HashSet<Activity> hashSet = this.activityMap.get(str);
        if (hashSet == null) {
            hashSet = new HashSet<>();
            this.activityMap.put(str, hashSet);
        }
        hashSet.add(activity);
        return true;
    }

    /**
     * Returns true whenever the key has a set, even if the activity was not in it; returns false
     * for a null activity, an empty key or an unknown key.
     */
    public boolean removeActivity(String str, Activity activity) {
        if (activity == null || TextUtils.isEmpty(str)) {
            return false;
        }
        HashSet<Activity> hashSet = this.activityMap.get(str);
        if (hashSet == null) {
            return false;
        }
        hashSet.remove(activity);
        return true;
    }
}
