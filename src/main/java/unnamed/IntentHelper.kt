/*
 * Launches system activities to compose an email or pick an image or video from external storage,
 * ignoring any exception the launch throws.
 */
package unnamed

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.provider.MediaStore

object IntentHelper {

    fun sendEmail(context: Context, address: String, subject: String, content: String) {
        try {
            val intent = Intent(Intent.ACTION_SEND)
            intent.type = "message/rfc822"
            intent.putExtra(Intent.EXTRA_EMAIL, arrayOf(address))
            intent.putExtra(Intent.EXTRA_SUBJECT, subject)
            intent.putExtra(Intent.EXTRA_TEXT, content)
            // A chooser lists the apps handling the rfc822 type; EXTRA_EMAIL takes an array, hence
            // the one-element wrap.
            context.startActivity(Intent.createChooser(intent, "Send Email"))
        } catch (e: Exception) {
        }
    }

    fun pickImage(context: Activity, requestCode: Int) {
        try {
            // The pick result returns to this activity's onActivityResult under requestCode.
            context.startActivityForResult(Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), requestCode)
        } catch (e: Exception) {
        }
    }

    fun pickVideo(context: Activity, requestCode: Int) {
        try {
            context.startActivityForResult(Intent(Intent.ACTION_PICK, MediaStore.Video.Media.EXTERNAL_CONTENT_URI), requestCode)
        } catch (e: Exception) {
        }
    }

}
