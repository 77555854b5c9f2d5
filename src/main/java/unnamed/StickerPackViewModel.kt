/*
 * Observable state for one pack screen: the load state and sorted stickers from PackLoadTask, and
 * the reorder-finished flag from PositionSaveTask.
 */
package unnamed

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData

class StickerPackViewModel(application: Application) : AndroidViewModel(application) {

    val state: MutableLiveData<LoadState> = MutableLiveData()
    val stickerPacks: MutableLiveData<List<Sticker>> = MutableLiveData()
    val reorderDone: MutableLiveData<Boolean> = MutableLiveData()
}
