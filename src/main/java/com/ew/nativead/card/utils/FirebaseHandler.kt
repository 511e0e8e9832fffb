/*
 * Sends custom analytics events to Firebase Analytics. Each method copies a map of string or
 * integer parameters into a Bundle before logging it. Entries whose value is null are left out.
 */
package com.ew.nativead.card.utils

import android.content.Context
import android.os.Bundle
import com.google.firebase.analytics.FirebaseAnalytics

object FirebaseHandler {

    fun event(context: Context, eventId: String, map: Map<String, String?>) {
        val bundle = Bundle()
        for (key in map.keys) {
            map[key]?.let { bundle.putString(key, it) }
        }
        FirebaseAnalytics.getInstance(context).logEvent(eventId, bundle)
    }

    fun eventNum(context: Context, eventId: String, map: Map<String, Int?>) {
        val bundle = Bundle()
        for (key in map.keys) {
            val i = map[key]
            if (i != null) {
                bundle.putInt(key, i)
            }
        }
        FirebaseAnalytics.getInstance(context).logEvent(eventId, bundle)
    }

}
