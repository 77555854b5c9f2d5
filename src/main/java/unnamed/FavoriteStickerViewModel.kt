/*
 * Loads favorite stickers page by page and exposes them as LiveData, along with load, refresh,
 * error, delete and batch states. It registers with FavoriteManager on creation and unregisters in
 * onCleared, so it gets FavoriteManager callbacks only while it is alive. FavoriteListObserver
 * handles each reply. It passes the list through StickerManager.checkInstalledStickers, whose
 * callback posts the result. Failures go through notifyLoadError.
 */
package unnamed

import android.app.Application
import android.view.View
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import com.quadetec.sticker.base.api.bean.BaseNetBean
import com.quadetec.sticker.base.api.bean.FavoriteStickerResult
import com.quadetec.sticker.base.http.Api
import com.quadetec.sticker.business.favorite.enums.BatchItemEnum
import com.quadetec.sticker.business.favorite.enums.BatchStateEnum
import com.quadetec.sticker.business.favorite.enums.DeleteEnum
import com.quadetec.sticker.business.favorite.enums.RefreshStateEnum
import com.quadetec.sticker.business.sticker.bean.StickerNet
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class FavoriteStickerViewModel(application: Application) : AndroidViewModel(application),FavoriteManager.FavoriteListener {
    var stickerList = MutableLiveData<List<StickerNet>>()
    var batchState = MutableLiveData<BatchStateEnum>()
    var refreshState = MutableLiveData<RefreshStateEnum>()
    var loadState = MutableLiveData<ViewState>()
    val deleteState = MutableLiveData<DeleteEnum>()
    /**
     * Receives the content id of a removed favorite, not a list index.
     */
    val deletedPosition = MutableLiveData<Int>()

    private var pageNumber = 1
    var hasNextPage = true

    val errorState = MutableLiveData<LoadState>()

    /**
     * Fixed to NoOpItemCallback, so invoking it has no effect.
     */
    private val itemCallback: (position: Int,value:Long)->Unit =  NoOpItemCallback

    init {
        FavoriteManager.addListener(this)
    }

    override fun onCleared() {
        super.onCleared()
        FavoriteManager.removeListener(this)
    }

    fun loadFavoriteStickers() {
        loadState.postValue(ViewState.LOADING)
        NetworkClient.retrofit.create(Api::class.java)
            .getFavoriteStickerList(3, pageNumber)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(FavoriteListObserver(this@FavoriteStickerViewModel))
    }


    class FavoriteListObserver(val viewModel: FavoriteStickerViewModel) : Observer<Any> {

        /**
         * Replaces stickerList with the checked list instead of appending to it. It then signals
         * ADDDATA, shows content, and clears any earlier loading error with NORMAL.
         */
        class FavoriteListLoadedCallback(private val observer: FavoriteListObserver) : (List<StickerNet>) -> Unit {
            override fun invoke(stickerNets: List<StickerNet>) {
                observer.viewModel.stickerList.postValue(stickerNets)
                observer.viewModel.refreshState.postValue(RefreshStateEnum.ADDDATA)
                observer.viewModel.loadState.postValue(ViewState.CONTENT)
                observer.viewModel.errorState.postValue(LoadState.NORMAL)
            }
        }

        override fun onComplete() {

        }

        override fun onSubscribe(d: Disposable) {

        }

        override fun onNext(o: Any) {
            var baseModel = o as BaseNetBean<FavoriteStickerResult>
            // Success needs both code 1 and non-null data. Anything else counts as a failed load.
            if (baseModel.code == 1&&baseModel.data!=null) {
                val data: FavoriteStickerResult? = baseModel.data
                viewModel.hasNextPage = data!!.hasNextPage
                StickerManager.checkInstalledStickers(data!!.list, FavoriteListLoadedCallback(this))
                // Example: page 1 with hasNextPage true makes the next call ask for page 2. With
                // false, a later call asks for page 1 again.
                if (viewModel.hasNextPage) {
                    viewModel.pageNumber++
                }
            } else {
                viewModel.notifyLoadError(viewModel)
            }
        }

        override fun onError(e: Throwable) {
            viewModel.notifyLoadError(viewModel)
        }
    }

    /**
     * An emitted item posts DELETE_SUCCESS and an error posts DELETE_ERROR. Completion alone posts
     * nothing.
     */
    class DeleteStickerObserver(val viewModel: FavoriteStickerViewModel) : Observer<Any> {
        override fun onComplete() {

        }

        override fun onSubscribe(d: Disposable) {

        }

        override fun onNext(o: Any) {
            viewModel.deleteState.postValue(DeleteEnum.DELETE_SUCCESS)
        }

        override fun onError(e: Throwable) {
            viewModel.deleteState.postValue(DeleteEnum.DELETE_ERROR)
        }
    }

    /**
     * Setting NONE hides each sticker's batch button and coverage in FavoriteStickerAdapter once
     * the list is redrawn.
     */
    fun clearBatchSelection(favoriteStickerAdapter: FavoriteStickerAdapter) {
        for (s in favoriteStickerAdapter.stickers) {
            s.batchItemState = BatchItemEnum.NONE
        }
        favoriteStickerAdapter.notifyDataSetChanged()
    }

    /**
     * Removes the item from favorites through FavoriteManager with type 3. It tags the event with
     * the favorite page, the sticker tab and the item's id.
     */
    fun addToWhatsapp(view: View, item: StickerNet){
        FavoriteManager.removeFavorite(view, item.id, 3,
            ContentItemEvent(PageType.FAVORITE.className, TabType.FAVORITE_STICKER, ContentType.STICKER, item.id.toString()))
    }

    /**
     * With nothing loaded, loadState becomes ERROR. With stickers shown, errorState gets
     * LOADING_ERROR, so the list stays visible.
     */
    fun notifyLoadError(viewModel: FavoriteStickerViewModel){
        if(CollectionUtils.isCollectionEmpty(viewModel.stickerList.value)){
            viewModel.loadState.postValue(ViewState.ERROR)
        }else{
            viewModel.errorState.postValue(LoadState.LOADING_ERROR)
        }
    }

    object NoOpItemCallback : (Int, Long) -> Unit {
        override fun invoke(index: Int, value: Long) {
            // 不执行任何操作
        }
    }

    // 实现FavoriteManager.FavoriteListener接口的方法
    override fun onFavoriteAdded(contentId: Int, type: Int, errorCode: Int) {
    }

    /**
     * An errorCode of 1 counts as success. The type is not checked, so every removal
     * FavoriteManager reports updates these states.
     */
    override fun onFavoriteRemoved(contentId: Int, type: Int, errorCode: Int) {
        if (errorCode == 1) {
            deleteState.postValue(DeleteEnum.DELETE_ITEM_SUCCESS)
            deletedPosition.postValue(contentId)
        } else {
            deleteState.postValue(DeleteEnum.DELETE_ITEM_ERROR)
        }
    }
}
