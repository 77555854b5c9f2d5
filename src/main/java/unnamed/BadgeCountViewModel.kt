/*
 * Holds a badge count as LiveData in an AndroidViewModel; it has no value until one is set.
 */
package unnamed

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData

class BadgeCountViewModel(app: Application) : AndroidViewModel(app) {
    @JvmField
    val badgeCount = MutableLiveData<Int>()
}
