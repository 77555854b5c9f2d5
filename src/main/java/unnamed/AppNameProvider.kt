/*
 * Reads one string resource through the App instance, or returns null when that lookup gives null.
 */
package unnamed

import com.quadetec.sticker.App
import com.quadetec.sticker.R

internal object AppNameProvider : Function0<String?> {
    override fun invoke(): String? {
        return App.requireInstance()?.getString(R.string.oe)
    }
}
