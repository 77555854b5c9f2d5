/*
 * Drives the home sticker tab. It pages the main sticker list through loadStickerList and also
 * fetches the first page of packs and of the latest stickers. Results are published through
 * LiveData fields using postValue, so network callbacks can run on any thread. viewState covers
 * the whole screen (loading, empty, error, content), while loadState tracks follow-up page loads
 * once a list is shown. Favorite changes arrive through a FavoriteManager listener that is
 * registered in init and removed in onCleared. The companion holds instance-free helpers for
 * toggling a favorite and refreshing installed flags in an adapter.
 */
package unnamed

import android.app.Application
import android.os.Bundle
import android.view.View
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import com.quadetec.sticker.base.api.bean.BaseNetBean
import com.quadetec.sticker.base.api.bean.StickerListResult
import com.quadetec.sticker.base.http.Api
import com.quadetec.sticker.business.sticker.bean.StickerNet
import com.quadetec.sticker.business.sticker.bean.StickerPackNet
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers

class MainStickerViewModel(application: Application) : AndroidViewModel(application), FavoriteManager.FavoriteListener {
    val stickers: MutableLiveData<List<StickerNet>> = MutableLiveData<List<StickerNet>>()
    val loadState: MutableLiveData<LoadState> = MutableLiveData<LoadState>()
    val viewState: MutableLiveData<ViewState> = MutableLiveData<ViewState>()
    val packs: MutableLiveData<List<StickerPackNet>> = MutableLiveData<List<StickerPackNet>>()
    val favoriteAdded = MutableLiveData<Int>()
    val favoriteRemoved = MutableLiveData<Int>()

    /**
     * Filled by loadLatestStickers through subscribeResult with the mapped latest list.
     */
    val stickerListResult: MutableLiveData<ResponseWrapper<StickerListResult>> =
        MutableLiveData<ResponseWrapper<StickerListResult>>()

    /**
     * Next main-list page to request; it starts at 1 and advances only when a response says
     * another page exists.
     */
    private var page = 1
    /**
     * Set from each successful response's hasNextPage.
     */
    var hasNext: Boolean = true
    /**
     * The pack and latest strips only ever request this page.
     */
    private val firstPage = 1


    companion object {
        /**
         * Adds the sticker when its favor flag is false and removes it otherwise, tagging the call
         * with a home main-sticker content event; 3 goes through unchanged as FavoriteManager's
         * type argument.
         */
        fun toggleFavorite(view: View, stickerNet: StickerNet) {
            val event = ContentItemEvent(PageType.HOME.className, TabType.MAIN_STICKER, ContentType.STICKER, stickerNet.id.toString())
            if (!stickerNet.favor) {
                FavoriteManager.addFavorite(view, stickerNet.id, 3, event)
            }else{
                FavoriteManager.removeFavorite(view, stickerNet.id, 3, event)
            }
        }

        /**
         * Listens on EventBus for Bundles flagged RefreshMainStickerPageData. For a non-empty
         * deleteKeys list, it clears isInstalled on every adapter sticker whose id is listed, then
         * redraws the whole adapter on the main thread. Example: keys [5, 9] with adapter ids 3,
         * 5, 7 flips only id 5, but any non-empty list triggers a redraw even if nothing matched.
         * The caller owns the returned Disposable.
         */
        fun observeRefresh(adapter: StickerFeedAdapter): Disposable {
            return EventBus.observe(Bundle::class.java)
                .filter(RefreshPageFilter)
                .map<Boolean>(object : Function<Any, Boolean> {
                    @Throws(Exception::class)
                    override fun apply(o: Any): Boolean {
                        var keys = (o as Bundle).getIntegerArrayList("deleteKeys");
                        var needUpdate = false;
                        if (keys != null && keys.size > 0) {
                            for (i in 0 until adapter.stickerList.size){
                                val sticker = adapter.stickerList.get(i);
                                if (keys.contains(sticker.id)){
                                    sticker.isInstalled = false
                                }
                            }
                            needUpdate = true
                        }
                        return needUpdate
                    }
                })
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Consumer<Boolean> {
                    override fun accept(needRefresh: Boolean) {
                        if (needRefresh){
                            adapter.notifyDataSetChanged()
                        }
                    }
                })
        }
    }

    init {
        // Paired with removeListener in onCleared, so favorite callbacks stop once the ViewModel
        // is cleared.
        FavoriteManager.addListener(this)
    }

    /**
     * The home sticker tab pages on with loadStickerList; no other host sets this.
     */
    var isMainTab = true

    /**
     * The "Trending Pack" strip: the first page of packs, answered through PackListObserver.
     */
    fun loadStickerPacks() {
        // There is no observeOn here, so PackListObserver runs on an io thread and publishes with
        // postValue.
        NetworkClient.retrofit.create(Api::class.java).getStickerPackList(firstPage)
            .subscribeOn(Schedulers.io())
            .subscribe(PackListObserver(this))
    }

    /**
     * The "Latest" strip: the first page of the newest stickers, marked as installed where they are.
     */
    fun loadLatestStickers() {
        // Asks for 30 items; LatestStickerListMapper sets installed flags before the wrapped
        // result lands in stickerListResult.
        NetworkClient.retrofit.create(Api::class.java).getLatestStickerList(firstPage, 30)
            .subscribeResult(stickerListResult, LatestStickerListMapper)
    }

    fun loadStickerList() {
        // Before any list has arrived, the full-screen loading state is shown; later calls leave
        // viewState alone.
        if (stickers.value == null) {
            viewState.postValue(ViewState.LOADING)
        }

        // Drops a call while a follow-up page is marked loading. loadState is set to LOADING only
        // below, when a non-empty list is already shown.
        if (loadState.value == LoadState.LOADING) {
            return
        }

        if (stickers.getValue() != null && stickers.getValue()!!.size > 0) {
            loadState.postValue(LoadState.LOADING)
        }
        // Results are observed on the main thread, but state is still published with postValue.
        NetworkClient.retrofit.create(Api::class.java).getStickerList(page)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<Any> {
                override fun onSubscribe(d: Disposable?) {
                }

                override fun onNext(t: Any?) {
                    val baseNet = t as BaseNetBean<*>
                    // Code 1 counts as success. Any other code, a null data payload or a transport
                    // error all end in onLoadError.
                    if (baseNet.code == 1) {
                        val result = baseNet.data as StickerListResult?
                        if (result == null) {
                            onLoadError()
                        } else {
                            hasNext = result.hasNextPage
                            // Example: on page 2 with hasNextPage true, the next call asks for
                            // page 3; when it is false, page stays at 2.
                            if (hasNext) {
                                page++
                            }
                            val original = result.list
                            // An empty page posts EMPTY and resets loadState without changing
                            // stickers.
                            if (original.isEmpty()) {
                                viewState.postValue(ViewState.EMPTY)
                                loadState.postValue(LoadState.NORMAL)
                            } else {
                                // stickers receives whatever checkInstalledStickers passes back
                                // for this page; only then is content shown and loading ended.
                                StickerManager.checkInstalledStickers(original) {
                                    stickers.postValue(it)
                                    viewState.postValue(ViewState.CONTENT)
                                    loadState.postValue(LoadState.NORMAL)
                                }
                            }
                        }
                    } else {
                        onLoadError()
                    }
                }

                override fun onError(e: Throwable?) {
                    onLoadError()
                }

                override fun onComplete() {
                }
            })
    }

    /**
     * With no items shown yet, the whole screen switches to ERROR; with items already listed, only
     * loadState reports the failure and the list stays visible.
     */
    private fun onLoadError() {
        if (CollectionUtils.isCollectionEmpty(stickers.value)) {
            this.viewState.postValue(ViewState.ERROR)
        } else {
            this.loadState.postValue(LoadState.LOADING_ERROR)
        }
    }

    override fun onCleared() {
        super.onCleared()
        FavoriteManager.removeListener(this)
    }

    /**
     * Only depth-1 events are forwarded; the id alone is posted, and type is ignored.
     */
    override fun onFavoriteAdded(id: Int, type: Int, depth: Int) {
        if (depth == 1) {
            favoriteAdded.postValue(id)
        }
    }

    override fun onFavoriteRemoved(id: Int, type: Int, depth: Int) {
        if (depth == 1) {
            favoriteRemoved.postValue(id)
        }
    }
}
