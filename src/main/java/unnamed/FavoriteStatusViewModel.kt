/*
 * Loads favorite statuses page by page and exposes them as LiveData for a screen to observe, along
 * with load, error, batch and delete states. loadStatusPage asks for the current page on an io
 * thread and handles the reply on the main thread. It converts each item into a SelectableStatus
 * and appends it to the list already held in statusList. Failures go through notifyLoadError.
 * DeleteStatusObserver turns the outcome of a delete request into deleteState.
 */
package unnamed

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import com.quadetec.sticker.base.api.bean.BaseNetBean
import com.quadetec.sticker.base.api.bean.FavoriteStatusResult
import com.quadetec.sticker.base.http.Api
import com.quadetec.sticker.business.favorite.enums.BatchItemEnum
import com.quadetec.sticker.business.favorite.enums.BatchStateEnum
import com.quadetec.sticker.business.favorite.enums.DeleteEnum
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class FavoriteStatusViewModel(application: Application) : AndroidViewModel(application) {


    /**
     * Holds every status loaded so far. Each new page is appended to this same list, which is then
     * posted again.
     */
    var statusList = MutableLiveData<ArrayList<SelectableStatus>>()
    var batchState = MutableLiveData<BatchStateEnum>()
    var loadState = MutableLiveData<ViewState>()
    val errorState = MutableLiveData<LoadState>()
    val deleteState = MutableLiveData<DeleteEnum>()

    private var pageNumber = 1
    var hasNextPage = true


    fun loadStatusPage() {
        loadState.postValue(ViewState.LOADING)
        NetworkClient.retrofit.create(Api::class.java)
            .getFavoriteStatusList(1, pageNumber)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<Any> {
                override fun onComplete() {

                }

                override fun onSubscribe(d: Disposable) {

                }

                override fun onNext(o: Any) {
                    var baseMode = o as BaseNetBean<FavoriteStatusResult>
                    // A code of 1 counts as success. Any other code is handled like a network
                    // failure.
                    if (baseMode.code == 1) {
                        var resolveFavoriteStatus = baseMode.data
                        // Example: a reply for page 1 with hasNextPage true moves pageNumber to 2.
                        // If the reply says false, pageNumber stays, and a later call asks for the
                        // same page again.
                        if (resolveFavoriteStatus!=null&&resolveFavoriteStatus.hasNextPage) {
                            pageNumber++
                        }
                        if(resolveFavoriteStatus==null){
                            loadState.postValue(ViewState.ERROR)
                            return
                        }
                        hasNextPage = resolveFavoriteStatus.hasNextPage
                        var list = resolveFavoriteStatus.list
                        var oldList = statusList.value
                        // An empty page shows EMPTY only when no earlier page left items.
                        // Otherwise the earlier items stay on screen as CONTENT.
                        if(CollectionUtils.isCollectionEmpty(list)){
                            if(CollectionUtils.isCollectionEmpty(oldList)){
                                loadState.postValue(ViewState.EMPTY)
                            }else{
                                loadState.postValue(ViewState.CONTENT)
                            }
                        }else{
                            if (oldList == null) {
                                oldList = ArrayList()
                            }

                            for (statusNet in list!!) {
                                var status = statusNet.toUIModel()
                                var selectableStatus = SelectableStatus(status.id, status.statusType, status.statusFrom,
                                    status.time, status.sourceUrl, status.width, status.height,
                                    status.coverUrl, status.duration, status.content, status.language,
                                    status.qualityScore, status.keyWork, status.fav, status.waterMarkUrl)
                                // When statusList already held a list, oldList is that same
                                // instance, so items are added in place and the postValue below
                                // delivers it to observers again.
                                oldList.add(selectableStatus)
                            }
                            statusList.postValue(oldList)
                            loadState.postValue(ViewState.CONTENT)
                        }
                    } else {
                        notifyLoadError(this@FavoriteStatusViewModel)
                    }
                }

                override fun onError(e: Throwable) {
                    notifyLoadError(this@FavoriteStatusViewModel)
                }
            })
    }

    /**
     * With no items loaded, loadState becomes ERROR for a full-screen error. With items already
     * shown, errorState gets LOADING_ERROR, so the list stays visible. It acts on the view model
     * passed in, not necessarily this one.
     */
    fun notifyLoadError(viewModel: FavoriteStatusViewModel){
        if(CollectionUtils.isCollectionEmpty(viewModel.statusList.value)){
            viewModel.loadState.postValue(ViewState.ERROR)
        }else{
            viewModel.errorState.postValue(LoadState.LOADING_ERROR)
        }
    }

    /**
     * Sets every row of the adapter back to BatchItemEnum.NONE, then redraws all rows.
     */
    fun clearBatchSelection(statusAdapter: StatusAdapter) {
        val count = statusAdapter.statusList?.size as Int
        for (i in 0 until count) {
            statusAdapter.statusList?.get(i)?.batchItemState = BatchItemEnum.NONE
        }
        statusAdapter.notifyDataSetChanged()
    }

    /**
     * Any emitted item posts DELETE_SUCCESS and any error posts DELETE_ERROR. Completion alone
     * posts nothing.
     */
    class DeleteStatusObserver(val viewModel: FavoriteStatusViewModel) : Observer<Any> {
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

}
