/*
 * Returns the uuid stored in the device preferences. The first call creates a random one and saves
 * it with apply, which updates the in-memory preferences at once.
 */
package unnamed

import android.content.Context
import java.util.UUID

/**
 * An id made once per installation and kept in the app's preferences.
 */
object AppInfoHelper {
    @JvmStatic
    fun getUtdid(context: Context): String {
        val preferences = context.getSharedPreferences("device", Context.MODE_PRIVATE)
        return preferences.getString("uuid", null)
            ?: UUID.randomUUID().toString().also { preferences.edit().putString("uuid", it).apply() }
    }
}
