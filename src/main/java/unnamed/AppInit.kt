/*
 * Turns on AppCompat's loading of vector drawables from resources. It sets a process-wide flag, so
 * repeat calls change nothing.
 */
package unnamed

import androidx.appcompat.app.AppCompatDelegate

/**
 * One-time set-up that activities run when they load: vector drawables from resources on every API level.
 */
object AppInit {
    @JvmStatic
    fun initialize() {
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true)
    }
}
