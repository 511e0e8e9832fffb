// Stand-in for the maker's A/B test library (com.selvinor.ab.test, not served by any registry):
// no experiment runs, so the events it is given go nowhere.
package com.selvinor.ab.test

import android.content.Context

class ABTest private constructor() {

    fun event(eventId: String, map: Map<String, String>?) {
    }

    companion object {
        private val instance = ABTest()

        @JvmStatic
        @JvmOverloads
        fun getInstance(context: Context? = null) = instance
    }
}
