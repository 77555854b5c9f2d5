package unnamed

import android.app.Application

/**
 * PackLoadTask fills state and stickerPacks, and PositionSaveTask sets reorderDone.
 */
class StickerPackViewModel(application: Application) : ja(application) {

    val state: jp<LoadState> = jp()
    val stickerPacks: jp<List<StickerItem>> = jp()
    val reorderDone: jp<Boolean> = jp()
}
