package unnamed

import android.content.Context
import android.content.SharedPreferences
import com.quadetec.sticker.App

/**
 * The app's own preferences: the same "sticker" file as appPreferences.
 */
object Prefs {
    @JvmStatic
    val sharedPreferences: SharedPreferences
        get() = App.requireInstance().getSharedPreferences("sticker", Context.MODE_PRIVATE)

    @JvmStatic
    fun sharedPrefs(): SharedPreferences = sharedPreferences
}
