/*
 * Asks at runtime for the storage permissions listed by PermissionConstants and reports the
 * outcome. requestPermissions checks each permission, requests only those not yet granted under
 * PermissionConstants' request code, and calls onAllGranted at once when none are missing, in
 * which case no request is made. handlePermissionResult takes the permissions and grant results of
 * an answered request and calls exactly one of onGranted or onDenied.
 */
package unnamed

import android.app.Activity
import android.content.pm.PackageManager
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import java.util.ArrayList

object PermissionUtils {
    @JvmStatic
    fun requestPermissions(activity: Activity, onAllGranted: () -> Unit) {
        val storagePermissions = PermissionConstants.getStoragePermissions()
        val unGrantedPermissions: MutableList<String> = ArrayList()
        for (permission in storagePermissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                unGrantedPermissions.add(permission)
            }
        }
        if (unGrantedPermissions.isNotEmpty()) {
            val requestCode = PermissionConstants.getRequestCode()
            // The answer arrives asynchronously, so onAllGranted is not called on this path.
            ActivityCompat.requestPermissions(activity, unGrantedPermissions.toTypedArray(), requestCode)
        } else {
            onAllGranted()
        }
    }

    @JvmStatic
    fun handlePermissionResult(
        activity: Activity,
        permissions: Array<out String>,
        grantResults: IntArray,
        onGranted: () -> Unit,
        onDenied: (List<String>) -> Unit
    ) {
        // A permission is denied when its own grant result is not granted
        val deniedResults = permissions
            .filterIndexed { i, _ -> i < grantResults.size && grantResults[i] != PackageManager.PERMISSION_GRANTED }
        // Example: permissions [A, B, C] with results [granted, denied] give [B]; C has no result
        // and is not counted as denied.
        if (deniedResults.isEmpty()) {
            onGranted()
        } else {
            onDenied(deniedResults)
        }
    }
}
