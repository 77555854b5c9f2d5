/*
 * Gathers OS, locale and security facts. Most members read Build, Resources or Environment
 * directly. isEmulator combines many weak signals into one score: Build fields, system properties
 * read through BasebandInfo, command output from ShellUtils, the package manager and the sensor
 * list. hasSuBinary and getSecureFlag look for root hints. Nothing here keeps state between calls.
 */
package unnamed

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.content.res.Resources
import android.hardware.Sensor
import android.hardware.SensorManager
import android.os.Build
import android.os.Debug
import android.os.Environment
import android.text.TextUtils
import androidx.core.content.PermissionChecker
import java.io.File
import java.util.Locale
import java.util.TimeZone

object SystemInfo {
    fun getDeviceId(context: Context): String? {
        return AdvertisingIdHelper.getAdvertisingId(context)
    }

    fun hasStoragePermission(context: Context): Boolean {
        return PermissionChecker.checkSelfPermission(
            context,
            Manifest.permission.READ_EXTERNAL_STORAGE
        ) == PermissionChecker.PERMISSION_GRANTED
    }

    val isExternalStorageAvailable: Boolean
        get() {
            val state: String = Environment.getExternalStorageState()
            // A primary storage that cannot be removed counts as available even when its state is
            // not MEDIA_MOUNTED.
            return (Environment.MEDIA_MOUNTED == state) || !Environment.isExternalStorageRemovable()
        }

    val osVersion: String
        get() {
            return Build.VERSION.RELEASE
        }

    val sdkVersion: String
        get() {
            return Build.VERSION.SDK_INT.toString()
        }

    val timeZone: String
        get() {
            // Passing false asks for the standard-time name, so the same short name is returned
            // even while daylight time is in effect.
            return TimeZone.getDefault().getDisplayName(false, TimeZone.SHORT)
        }

    fun getLanguage(context: Context): String {
        val resources: Resources = context.resources
        // configuration.locale gives the primary locale; its country may be empty when the locale
        // names none.
        val locale: Locale = resources.configuration.locale
        return locale.language
    }

    fun getCountry(context: Context): String {
        val resources: Resources = context.resources
        val locale: Locale = resources.configuration.locale
        return locale.country
    }

    @SuppressLint("PrivateApi")
    fun getBasebandVersion(): String? {
        try {
            return ShellUtils.execCommand("getprop gsm.version.baseband")
        } catch (e: Throwable) {
            e.printStackTrace()
            return null
        }
    }

    val kernelVersion: String?
        get() {
            try {
                return ShellUtils.execCommand("uname -a")
            } catch (e: Throwable) {
                e.printStackTrace()
                return null
            }
        }

    // Each emulator hint adds to the score; more than three hints count as an emulator.
    fun isEmulator(context: Context): Boolean {
        // Each hint adds one point, except a ro.hardware value containing "ttvm" or "nox", which
        // adds ten and alone passes the threshold of more than three. A device with no camera
        // flash and only six sensors scores two and is not flagged.
        var qemu: Int = 0

        val baseband: String? = BasebandInfo.getBasebandVersion()
        if ((baseband == null) || baseband.contains("1.0.0.0")) {
            ++qemu

        }

        if (Build.MODEL.contains("google_sdk") || Build.MODEL.contains("Emulator") || Build.MODEL.contains(
                "Android SDK built for x86"
            )
        ) {
            ++qemu
        }

        if (Build.MANUFACTURER.contains("Genymotion")) {
            ++qemu
        }

        if (Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic")) {
            ++qemu
        }

        if ("google_sdk".equals(Build.PRODUCT, ignoreCase = false)) {
            ++qemu
        }

        if (Build.FINGERPRINT.startsWith("generic") || Build.FINGERPRINT.lowercase(Locale.getDefault())
                .contains("vbox") || Build.FINGERPRINT.lowercase(Locale.getDefault()).contains("test-keys")
        ) {
            ++qemu
        }

        // BasebandInfo.getProperty turns an empty or unreadable property into null, so an unset
        // ro.build.flavor, ro.product.board, ro.board.platform or ro.hardware is itself a hint.
        val flavor: String? = BasebandInfo.getProperty("ro.build.flavor")
        if ((flavor == null) || flavor.contains("vbox") || flavor.contains("sdk_gphone")) {
            ++qemu
        }

        val board: String? = BasebandInfo.getProperty("ro.product.board")
        if (board == null) {
            ++qemu
        } else if (board.contains("android") or board.contains("goldfish")) {
            ++qemu
        }

        val platform: String? = BasebandInfo.getProperty("ro.board.platform")
        if ((platform == null) || platform.contains("android")) {
            ++qemu
        }

        val hardwareProperty: String? = BasebandInfo.getProperty("ro.hardware")
        if (hardwareProperty == null) {
            ++qemu
        } else if (hardwareProperty.lowercase(Locale.getDefault()).contains("ttvm")) {
            qemu += 10
        } else if (hardwareProperty.lowercase(Locale.getDefault()).contains("nox")) {
            qemu += 10
        }

        val pm: PackageManager = context.getPackageManager()
        if (!pm.hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)) {
            ++qemu
        }

        val sensorsManager: SensorManager = context
            .getSystemService(Context.SENSOR_SERVICE) as SensorManager
        val sensors: MutableList<Sensor?> = sensorsManager.getSensorList(Sensor.TYPE_ALL)
        val sensorNum: Int = sensors.size
        if (sensorNum < 7) {
            qemu++
        }
        StringBuilder().append("sensorNum").append(sensorNum)

        // execCommand strips newlines, so output like "package:apackage:b" still splits into two
        // non-empty pieces and counts as two third-party apps.
        val packagesString: String? = ShellUtils.execCommand("pm list package -3")
        val userAppNum: Int = BasebandInfo.countPackages(packagesString)
        if (userAppNum < 5) {
            qemu++
        }
        StringBuilder().append("userAppNum").append(userAppNum)

        val cgroup: String? = ShellUtils.execCommand("cat /proc/self/cgroup")
        // The point is added only when running cat fails outright; empty output is a non-null
        // string and adds nothing.
        if (cgroup == null) {
            qemu++
        }

        // At least four points are needed to return true.
        return qemu > 3
    }

    fun getSecureFlag(): Int {
        // Only an exact "0" for ro.secure gives 0; a missing property or failed reflection yields
        // null and so gives 1.
        if (TextUtils.equals(
                ShellUtils.getProperty("ro.secure"),
                "0"
            )
        ) {
            return 0
        } else {
            return 1
        }
    }

    fun hasSuBinary(): Boolean {
        var suPaths: Array<String>? = null

        var i: Int = 0
        var count: Int = 0
        var path: String? = null
        suPaths = arrayOf<String>(
            "/sbin/su",
            "/system/bin/su",
            "/system/xbin/su",
            "/data/local/xbin/su",
            "/data/local/bin/su",
            "/system/sd/xbin/su",
            "/system/bin/failsafe/su",
            "/data/local/su"
        )
        count = suPaths.size
        i = 0
        // The eight fixed locations are checked in order, and the first existing file ends the
        // search; File.exists is false for paths the app cannot see.
        while (i < count) {
            path = suPaths[i]
            if (File(path).exists()) {
                return true
            }
            i++
        }
        return false
    }

    fun getDeviceSerial(context: Context): String? {
        return BatteryInfo.getBatteryCapacity(context)
    }

    fun getDeviceUuid(context: Context): String {
        return AppInfoHelper.getUtdid(context)
    }

    fun isDebuggable(context: Context): Boolean {
        try {
            // The flag comes from the calling app's own manifest, so a release build still reports
            // true whenever a debugger is attached.
            return (0 != (context.getApplicationInfo().flags and ApplicationInfo.FLAG_DEBUGGABLE)) ||
                    Debug.isDebuggerConnected()
        } catch (e: Throwable) {
            return false
        }
    }

    fun getPlatform(): String {
        return "android"
    }
}
