package unnamed

import androidx.lifecycle.MutableLiveData

import androidx.lifecycle.AndroidViewModel

import android.app.Application

/**
 * PackLoadTask fills state and stickerPacks, and PositionSaveTask sets reorderDone.
 */
class StickerPackViewModel(application: Application) : AndroidViewModel(application) {

    val state: MutableLiveData<LoadState> = MutableLiveData()
    val stickerPacks: MutableLiveData<List<Sticker>> = MutableLiveData()
    val reorderDone: MutableLiveData<Boolean> = MutableLiveData()
}
