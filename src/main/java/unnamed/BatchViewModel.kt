/*
 * Holds a single mutable LiveData of the batch state for observers to set and watch.
 */
package unnamed

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import com.quadetec.sticker.business.favorite.enums.BatchStateEnum

class BatchViewModel(application: Application) : AndroidViewModel(application) {
    var batchState = MutableLiveData<BatchStateEnum>()
}
