/*
 * Holds one preferences DataStore named "app" and reads or writes single typed values in it by key
 * name. initDataStore must run before get or set, because both use the lateinit dataStore and fail
 * on first access otherwise. get and set are inline with a reified T, so the key type follows the
 * Kotlin type of the default or the value given.
 */
package cn.weltalia.app.no.war.utils

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.createDataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.doublePreferencesKey
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.floatPreferencesKey
import androidx.datastore.preferences.core.intPreferencesKey
import androidx.datastore.preferences.core.longPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map

object DataStoreUtil {
    lateinit var dataStore: DataStore<Preferences>

    fun initDataStore(context: Context) {
        // The guard stops repeat calls from building another DataStore over the same file.
        if (!this::dataStore.isInitialized) {
            dataStore = context.createDataStore("app")
        }
    }

    suspend inline fun <reified T> get(name: String, def: T): T {
        // T::class picks the key factory: get("score", 0) builds an int key named score, while
        // get("name", "") builds a string key.
        val key = when (T::class) {
            Int::class -> intPreferencesKey(name)
            Long::class -> longPreferencesKey(name)
            Double::class -> doublePreferencesKey(name)
            Float::class -> floatPreferencesKey(name)
            Boolean::class -> booleanPreferencesKey(name)
            String::class -> stringPreferencesKey(name)
            // Sets are rejected here, so only the six scalar types can be read or written through
            // this helper.
            Set::class -> throw IllegalArgumentException("Use `preferencesSetKey` to create keys for Sets.")
            else -> throw IllegalArgumentException("Type not supported: ${T::class.java}")
        } as Preferences.Key<T>
        // first() takes one snapshot of the stored preferences and stops collecting. A missing key
        // yields null, so the caller's default is returned.
        dataStore.data.map {
            it[key]
        }.first().let { return it ?: def }
    }

    suspend inline fun <reified T> set(name: String, d: T) {
        val key = when (T::class) {
            Int::class -> intPreferencesKey(name)
            Long::class -> longPreferencesKey(name)
            Double::class -> doublePreferencesKey(name)
            Float::class -> floatPreferencesKey(name)
            Boolean::class -> booleanPreferencesKey(name)
            String::class -> stringPreferencesKey(name)
            Set::class -> throw IllegalArgumentException("Use `preferencesSetKey` to create keys for Sets.")
            else -> throw IllegalArgumentException("Type not supported: ${T::class.java}")
        } as Preferences.Key<T>
        // edit applies the change as one transaction and suspends until the write completes.
        dataStore.edit {
            it[key] = d
        }
    }
}
