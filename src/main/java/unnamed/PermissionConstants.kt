/*
 * Groups permission arrays with request codes in a companion object. Only the storage array and
 * the code held in requestCode have getters.
 */
package unnamed

import android.Manifest.permission.CAMERA
import android.Manifest.permission.READ_EXTERNAL_STORAGE
import android.Manifest.permission.WRITE_EXTERNAL_STORAGE

class PermissionConstants {

    companion object {

        private var requestCode = 1001
        private val storagePermissions = arrayOf(
                WRITE_EXTERNAL_STORAGE,
                READ_EXTERNAL_STORAGE
        )
        private const val cameraRequestCode = 1002
        private val cameraPermissions = arrayOf(
                CAMERA
        )

        /**
         * Returns 1001, since nothing in this class reassigns requestCode.
         */
        fun getRequestCode() : Int {
            return requestCode
        }

        fun getStoragePermissions() : Array<String> {
            return storagePermissions
        }

    }

}
