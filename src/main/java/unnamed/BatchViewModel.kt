package unnamed

import androidx.lifecycle.MutableLiveData

import android.app.Application
import com.quadetec.sticker.business.favorite.enums.BatchStateEnum

/**
 * Holds only the batch mode state.
 */
class BatchViewModel(application: Application) : AppViewModel(application) {
    var batchState = MutableLiveData<BatchStateEnum>()
}
