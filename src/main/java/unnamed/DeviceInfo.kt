/*
 * Reads static hardware and build facts: display size and density from the context's
 * DisplayMetrics, the CPU hardware line from /proc/cpuinfo, total RAM through ActivityManager, the
 * full sensor list, and fields of Build. The methods are independent and keep no state.
 */
package unnamed

import android.app.ActivityManager
import android.content.Context
import android.content.res.Resources
import android.hardware.Sensor
import android.hardware.SensorManager
import android.os.Build
import android.util.DisplayMetrics
import java.io.BufferedReader
import java.io.FileReader

object DeviceInfo {
    fun getResolution(context: Context): String {
        val resources: Resources = context.resources
        val dm: DisplayMetrics = resources.displayMetrics
        // Height comes first, so a portrait screen 1080 pixels wide and 2340 high gives "2340 *
        // 1080"; the values follow the current orientation.
        return dm.heightPixels.toString() + " * " + dm.widthPixels
    }

    fun getDensityDpi(context: Context): Int {
        val resources: Resources = context.resources
        val dm: DisplayMetrics = resources.displayMetrics
        return dm.densityDpi
    }

    fun getCpuHardware(): String? {
        try {
            val fr: FileReader = FileReader("/proc/cpuinfo")
            val br: BufferedReader = BufferedReader(fr)
            var text: String? = br.readLine()
            while (text != null) {
                if (text.contains("Hardware")) {
                    // Returns the text after the first colon of the first line containing
                    // "Hardware", untrimmed, so the space after the colon is kept; an I/O error or
                    // no such line gives null.
                    return text.split(":").get(1)
                }
                text = br.readLine()
            }
            br.close()
        } catch (e: Exception) {
        }

        return null
    }

    fun getTotalMemory(context: Context): Long {
        val am: ActivityManager =
            context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        val memoryInfo: ActivityManager.MemoryInfo = ActivityManager.MemoryInfo()
        am.getMemoryInfo(memoryInfo)
        // totalMem is in bytes.
        return memoryInfo.totalMem
    }

    fun getSensorList(context: Context): MutableList<Sensor?> {
        val sensorManager: SensorManager =
            context.getSystemService(Context.SENSOR_SERVICE) as SensorManager
        return sensorManager.getSensorList(Sensor.TYPE_ALL)
    }

    fun getModel(): String {
        return Build.MODEL
    }

    fun getVendor(): String {
        return Build.BRAND
    }

    fun getBoard(): String {
        return Build.BOARD
    }

    fun getFingerprint(): String {
        return Build.FINGERPRINT
    }

    fun getManufacturer(): String {
        return Build.MANUFACTURER
    }
}
