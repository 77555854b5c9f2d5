/*
 * Vibrates the device for 100 milliseconds using the app instance's vibrator service.
 */
package unnamed

import android.content.Context
import android.os.Vibrator
import com.quadetec.sticker.App

object VibratorHelper {

    fun vibrate() {
        val vibrator: Vibrator =
            App.requireInstance().getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
        vibrator.vibrate(100L)
    }

}
