// Stand-in for the unidentified third-party SDK that AppInitializer starts with an app key. Its code is not in the
// tree and no registry serves it: it holds the calls that the app makes and does nothing, so the app's start runs.
package unnamed

import android.app.Application

/**
 * The SDK's callback interface.
 */
interface wx

class wz private constructor() {
    fun a(appKey: String, callback: wx, app: Application) {
    }

    fun b(app: Application) {
    }

    companion object {
        private val instance = wz()

        @JvmStatic
        fun mm() = instance

        @JvmStatic
        fun mn() = instance
    }
}
