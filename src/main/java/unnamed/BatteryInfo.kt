/*
 * Reads the battery charge level from BatteryManager and returns it as text, or null on Android
 * versions before Lollipop.
 */
package unnamed

import android.content.Context
import android.os.BatteryManager
import android.os.Build

object BatteryInfo {

    fun getBatteryCapacity(context: Context): String? {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val batteryManager = context.applicationContext.getSystemService(Context.BATTERY_SERVICE) as BatteryManager?
            return batteryManager?.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY).toString()
        }
        return null
    }

}
