/*
 * Answers whether a package is known to the package manager and what its version name is, turning
 * any lookup failure into false or null instead of letting it propagate.
 */
package unnamed

import android.content.Context
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.os.Build

object AppChecker {
    fun isAppInstalled(context: Context, packageName: String): Boolean {
        when {
            (packageName.length == 0) -> {
                return false
            }
            else -> {
                return try {
                    // On API 24 and later the newer MATCH_UNINSTALLED_PACKAGES flag is used, and
                    // older releases get the deprecated GET_UNINSTALLED_PACKAGES; either way a
                    // package removed while keeping its data still counts as installed.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        context.packageManager.getApplicationInfo(
                            packageName,
                            PackageManager.MATCH_UNINSTALLED_PACKAGES
                        )
                    } else {
                        context.packageManager.getApplicationInfo(
                            packageName,
                            PackageManager.GET_UNINSTALLED_PACKAGES
                        )
                    }
                    true
                } catch (e: Throwable) {
                    false
                }
            }
        }
    }

    internal fun getAppVersionName(context: Context, packageName: String): String? {
        try {
            val packInfo: PackageInfo = context.packageManager.getPackageInfo(packageName, 4096)
            return packInfo.versionName
        } catch (e: Throwable) {
            return null
        }
    }

}
