package unnamed

import androidx.lifecycle.MutableLiveData

import androidx.lifecycle.AndroidViewModel

import android.app.Application

class BadgeCountViewModel(app: Application) : AndroidViewModel(app) {
    /**
     * Exposed as a field so Java reads it without a getter.
     */
    @JvmField
    val badgeCount = MutableLiveData<Int>()
}
