/*
 * Reads device and package facts from Android system settings, services and the package manager.
 * Most of them fall back to an empty string, or to "unknown" for the channel, when the source
 * gives null.
 */
package unnamed

import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.provider.Settings
import android.telephony.TelephonyManager
import com.quadetec.sticker.App
import java.util.UUID

/**
 * Device and app facts sent with requests and events.
 */
object CommonHelper {
    /**
     * The key of one stored event: this device's id and a fresh UUID, so that each event is its own row.
     */
    @JvmStatic
    fun getDeviceId(): String =
        (Settings.Secure.getString(App.requireInstance().contentResolver, Settings.Secure.ANDROID_ID) ?: "") +
            "-" + UUID.randomUUID()

    /**
     * The build's tag, from the manifest's APP_TAG meta-data; "" without one.
     */
    @JvmStatic
    fun getAppTag(context: Context): String =
        context.packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
            .metaData?.getString("APP_TAG") ?: ""

    /**
     * The device's model name as the build reports it.
     */
    @JvmStatic
    fun getModel(): String = Build.MODEL

    /**
     * The store that installed the app, or "unknown".
     */
    @JvmStatic
    fun getChannel(context: Context): String =
        context.packageManager.getInstallerPackageName(context.packageName) ?: "unknown"

    /**
     * getSystemService may return null, hence the nullable cast. A missing service or a null
     * operator name both give "".
     */
    @JvmStatic
    fun getIsp(context: Context): String =
        (context.applicationContext.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager?)
            ?.networkOperatorName ?: ""

    /**
     * A manifest without a versionName gives "".
     */
    @JvmStatic
    fun getVersionName(context: Context): String =
        context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: ""

    /**
     * A name for a new file, from the current time.
     */
    @JvmStatic
    fun generateFileName(): String = System.currentTimeMillis().toString()

    /**
     * Reads the int versionCode field of the app's own package info.
     */
    @JvmStatic
    fun getVersionCode(context: Context): Int =
        context.packageManager.getPackageInfo(context.packageName, 0).versionCode
}
