/*
 * Holds the state of a sticker detail screen as LiveData: the fetched pack, whether that pack is
 * installed, the result of adding a sticker to a pack, and a loading flag. The companion functions
 * take the screen's activity or view and a network sticker bean, and hand the work to
 * StickerManager, FavoriteManager, FileDownloader or ShareActions. A network response reaches
 * PackFetchObserver, which publishes either a FAILURE wrapper or, on success, starts
 * checkPackInstalled and publishes a SUCCESS wrapper once StickerManager.checkInstalledStickers
 * calls back. The observer and postError write into the view model passed to them, so the screen
 * must observe that same instance.
 */
package unnamed

import android.app.Activity
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.quadetec.commonui.share.model.ShareModel
import com.quadetec.sticker.App
import com.quadetec.sticker.base.api.bean.BaseNetBean
import com.quadetec.sticker.business.sticker.bean.NetFailValue
import com.quadetec.sticker.business.sticker.bean.NetState
import com.quadetec.sticker.business.sticker.bean.StickerNet
import com.quadetec.sticker.business.sticker.bean.StickerPackNet
import com.quadetec.sticker.business.sticker.bean.StickerPackNetWrapper
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import java.io.File

class StickerDetailViewModel : ViewModel() {

    companion object {

        fun addPackToWhatsApp(
            activity: AppCompatActivity,
            stickerPackNet: StickerPackNet,
            loadSuccess: (pack: String) -> Unit,
            loadFail: (pack: String) -> Unit
        ) {
            val source = StickerScreen.StickersPackDetail
            // When WhatsApp is missing, only an error is logged, and neither loadSuccess nor
            // loadFail is called on that path.
            if (!StickerManager2.isWhatsAppInstalled(activity)) {
                DebugLog.error(StickerManager, "未安装wa")
            } else {
                // Saving runs through AsyncHelper under the StickerManager key, with
                // StickersPackDetail passed as the source screen; the two callbacks go to the task
                // unchanged.
                AsyncHelper.execute(
                    StickerManager,
                    SavePackFromNetTask(
                        stickerPackNet,
                        source,
                        activity,
                        loadSuccess,
                        loadFail
                    )
                )
            }
        }

        fun toggleFavorite(
            view: View,
            stickerNet: StickerNet
        ) {
            // Inside apply, id and favor are the sticker's own properties, so the current favor
            // flag decides whether the sticker is removed or added.
            stickerNet.apply {
                // The same event, keyed by the sticker id as a string, is passed whichever branch
                // runs.
                val event = ContentItemEvent(
                    PageType.STICKER_DETAIL.className,
                    null,
                    ContentType.STICKER,
                    id.toString()
                )

                if (favor) {
                    FavoriteManager.removeFavorite(
                        view,
                        id,
                        3,
                        event
                    )
                } else {
                    FavoriteManager.addFavorite(
                        view,
                        id,
                        3,
                        event
                    )
                }
            }
        }


        fun shareSticker(activity: AppCompatActivity, stickerNet: StickerNet?) {
            val imageFiles = PathManager.getPicturesDir()
            // With a null sticker or no pictures directory nothing is downloaded or shared.
            if (stickerNet != null && imageFiles != null) {
                // The file name is the text after the last slash, e.g. "a/b/c.webp" gives index 4
                // and "c.webp"; with no slash, lastIndexOf returns -1, so index is 0 and the whole
                // link is used.
                val index = stickerNet.urlLink.lastIndexOf("/") + 1
                val fileName = stickerNet.urlLink.substring(index)
                val picDestFile = File(imageFiles, fileName)

                FileDownloader.download(
                    activity,
                    stickerNet.urlLink,
                    picDestFile,
                    object : LoadStateListener {

                        // The downloaded file's path, which may be null, becomes the image path of
                        // the share model.
                        override fun onMessage(path: String?) {
                            val thread = Thread.currentThread()
                            DebugLog.error(this, "Thread " + thread.name)

                            val event = ContentViewEvent(
                                PageType.STICKER_DETAIL.className,
                                null,
                                ContentType.STICKER,
                                stickerNet.id.toString()
                            )
                            val shareModel = ShareModel(type = 3, imagePath = path)

                            ShareActions.shareByChannel(
                                activity,
                                shareModel,
                                event,
                                3
                            )
                        }

                        // A retry notice from the downloader is ignored, so no share starts from
                        // it.
                        override fun onRetry() {}
                    })
            }
        }


        /**
         * A null pack does nothing; a pack with null items is marked installed while its stickers
         * are left untouched.
         */
        fun markInstalled(net: StickerPackNet?) {
            net?.isInstalled = true
            net?.items?.forEach { sticker -> sticker.isInstalled = true }
        }

        fun createFavoriteListener(
            onFavoriteComplete: (id: Int, entityId: Int, entityDataType: Int) -> Unit,
            onUnFavoriteComplete: (id: Int, entityId: Int, entityDataType: Int) -> Unit
        ): FavoriteManager.FavoriteListener {

            // Each callback forwards its three arguments unchanged to the matching function
            // parameter.
            val listener = object : FavoriteManager.FavoriteListener {

                override fun onFavoriteAdded(
                    id: Int,
                    entityId: Int,
                    entityDataType: Int
                ) {
                    onFavoriteComplete(id, entityId, entityDataType)
                }

                override fun onFavoriteRemoved(
                    id: Int,
                    entityId: Int,
                    entityDataType: Int
                ) {
                    onUnFavoriteComplete(id, entityId, entityDataType)
                }
            }

            // Registration happens here, so the caller receives a listener that is already added
            // to FavoriteManager.
            FavoriteManager.addListener(listener)

            return listener
        }

        /**
         * Builds the same FAILURE wrapper with code 2 as PackFetchObserver.onError, falling back
         * to "error" when the message is null; it sets value directly, so it must run on the main
         * thread.
         */
        fun postError(viewModel: StickerDetailViewModel, message: String?) {
            DebugLog.error(viewModel, "onError = $message")
            viewModel.packResult.value = StickerPackNetWrapper(
                NetState.FAILURE,
                null,
                NetFailValue(2, message ?: "error")
            )

        }
    }

    /**
     * Receives SUCCESS wrappers holding a pack, or FAILURE wrappers with code 1 for missing data
     * and code 2 for errors.
     */
    val packResult = MutableLiveData<StickerPackNetWrapper>()
    val packInstalled = MutableLiveData<Boolean>()
    val packSelection = MutableLiveData<StickerAddState>()
    val loading = MutableLiveData<Boolean>()


    fun downloadSticker(stickerNet: StickerNet) {
        // The first lambda sets loading to true and the second sets it to false; when each runs is
        // decided by StickerManager.removeSticker.
        StickerManager.removeSticker(stickerNet, { loading.value = true }, { loading.value = false })
    }

    fun showSelectPackDialog(
        activity: Activity,
        selectPackDialog: SelectPackDialog,
        stickerNet: StickerNet
    ) {
        // Only the given sticker is sent, wrapped in a one-item list.
        StickerManager.addStickerNets(
            activity,
            selectPackDialog,
            listOf(stickerNet),
            { mode, identifier ->

                val value = StickerAddState(
                    mode,
                    1,
                    identifier
                )
                // The first callback publishes a state with 1 as its second argument, and the
                // trailing callback publishes one with 2, both keeping the mode and identifier
                // they receive.
                packSelection.value = value
            }

        ) { mode, identifier -> packSelection.value = StickerAddState(mode, 2, identifier) }
    }

    fun checkPackInstalled(identifier: String) {
        // Empty or whitespace-only identifiers are skipped, which leaves packInstalled unchanged.
        if (!identifier.isBlank()) {
            AsyncHelper.execute(this) {
                val installed = StickerManager.isPackInstalled(App.requireInstance(), identifier)
                DebugLog.error(this, "pack:" + identifier + (if (installed) "已经被安装了" else "还没有安装"))
                // postValue is used because LiveData allows it from any thread, while setting
                // value directly is only allowed on the main thread.
                packInstalled.postValue(installed)
            }
        }
    }

    /**
     * Every response is cast to BaseNetBean, and only a code of 1 counts as success; because
     * packResult.value is set directly, emissions must arrive on the main thread.
     */
    class PackFetchObserver(private val viewModel: StickerDetailViewModel) : Observer<Any> {

        override fun onSubscribe(d: Disposable) = Unit

        override fun onComplete() = Unit

        override fun onNext(t: Any) {
            val baseNetBean = t as BaseNetBean<*>
            if (baseNetBean.code != 1) {
                postError(viewModel, baseNetBean.message)
            } else {
                val stickerPack: StickerPackNet? = baseNetBean.data as StickerPackNet?
                DebugLog.error(this, "onSuccess = " + stickerPack)
                if (stickerPack != null) {
                    // The install check of the pack runs before the per-sticker check, and its
                    // result goes to packInstalled rather than into the wrapper.
                    viewModel.checkPackInstalled(stickerPack.identifier)
                    StickerManager.checkInstalledStickers(stickerPack.items!!
                    ) {
                        // SUCCESS is published only from the checkInstalledStickers callback, so
                        // observers get the pack after that check has run.
                        viewModel.packResult.value = StickerPackNetWrapper(
                            NetState.SUCCESS,
                            stickerPack
                        )
                    }
                } else {
                    // A success code with null data is reported as a failure with code 1.
                    viewModel.packResult.value = StickerPackNetWrapper(
                        NetState.FAILURE,
                        null,
                        NetFailValue(1, "data is null")
                    )
                }
            }
        }

        override fun onError(e: Throwable) {
            DebugLog.error(this, "onError = " + e.message)
            viewModel.packResult.value = StickerPackNetWrapper(
                NetState.FAILURE,
                null,
                NetFailValue(2, e.message ?: "error")
            )
        }
    }
}
