// Stand-in for the unidentified third-party SDK that AppInitializer starts with an app key. Its code is not in the
// tree and no registry serves it: this only records that it was started, so the app's start runs.
package unnamed

import android.app.Application

/**
 * The SDK's callback interface.
 */
interface wx

class wz private constructor() {
    var appKey: String? = null
        private set
    var started = false
        private set

    fun a(appKey: String, callback: wx, app: Application) {
        this.appKey = appKey
    }

    fun b(app: Application) {
        started = true
    }

    companion object {
        private val instance = wz()

        @JvmStatic
        fun mm() = instance

        @JvmStatic
        fun mn() = instance
    }
}
