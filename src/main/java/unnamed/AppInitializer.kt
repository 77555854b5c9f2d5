/*
 * Queues on BackgroundExecutor a block that calls wz.mm and wz.mn, then passes the application to
 * wz.mm().a and b.
 */
package unnamed

import android.app.Application

object AppInitializer {
    @JvmStatic
    fun init(app: Application) {
        BackgroundExecutor.execute {
            wz.mm()
            wz.mn()
            wz.mm().a("YOUR_APP_KEY", object : wx {}, app)
            wz.mm().b(app)
        }
    }
}
