package unnamed

import android.app.Application

class BadgeCountViewModel(app: Application) : ja(app) {
    /**
     * Exposed as a field so Java reads it without a getter.
     */
    @JvmField
    val badgeCount = jp<Int>()
}
