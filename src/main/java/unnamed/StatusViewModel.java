/*
 * Loads paged status lists from the Api on an io thread, handles the results on the main thread
 * and publishes them through LiveData. The main feed keeps page and hasNextPage and accumulates
 * all received items in statusList, while refreshedItems and appendedItems carry only the batch
 * just received, one filled by refresh and the other by loadStatuses. Category browsing has its
 * own categoryPage, categoryHasNextPage and categoryItems, and categoryId marks which category's
 * responses are still accepted. contentState drives the whole-screen loading, empty, error or
 * content view, and loadState drives the refresh indicator.
 */
package unnamed;

import android.app.Application;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import com.quadetec.sticker.base.api.bean.BaseNetBean;
import com.quadetec.sticker.base.api.bean.StatusInfo;
import com.quadetec.sticker.base.api.bean.StatusList;
import com.quadetec.sticker.base.http.Api;
import com.quadetec.sticker.business.status.bean.RemoteStatus;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class StatusViewModel extends AndroidViewModel {
    private MutableLiveData<List<RemoteStatus>> statusList;
    private MutableLiveData<List<RemoteStatus>> refreshedItems;
    private MutableLiveData<List<RemoteStatus>> appendedItems;
    private MutableLiveData<List<RemoteStatus>> categoryItems;
    /**
     * Next page to request for the main feed; refresh and loadStatuses share it, and it only
     * advances when the server reports another page.
     */
    private int     page           = 1;
    /**
     * Category whose responses are accepted; refresh sets it to -1 and loadCategory(id, false)
     * replaces it.
     */
    private int     categoryId     = 0;
    private int     categoryPage   = 1;
    boolean hasNextPage         = true;
    boolean categoryHasNextPage = true;

    private MutableLiveData<LoadState> loadState;
    private MutableLiveData<ViewState> contentState;

    public MutableLiveData<List<RemoteStatus>> getStatusList2() {
        return statusList;
    }

    public MutableLiveData<LoadState> getLoadState() {
        return loadState;
    }

    public MutableLiveData<List<RemoteStatus>> getRefreshedItems() {
        return refreshedItems;
    }

    public MutableLiveData<List<RemoteStatus>> getAppendedItems() {
        return appendedItems;
    }

    public boolean isCategoryHasNextPage() {
        return categoryHasNextPage;
    }

    public MutableLiveData<List<RemoteStatus>> getCategoryItems() {
        return categoryItems;
    }

    public boolean isHasNextPage() {
        return hasNextPage;
    }

    public MutableLiveData<ViewState> getContentState() {
        return contentState;
    }

    public StatusViewModel(Application application) {
        super(application);
        statusList = new MutableLiveData<>();
        refreshedItems = new MutableLiveData<>();
        appendedItems = new MutableLiveData<>();
        categoryItems = new MutableLiveData<>();
        loadState = new MutableLiveData<>();
        contentState = new MutableLiveData<>();
    }

    public void refresh() {
        // Leaving category mode, so any response still pending for the previous category id is
        // discarded.
        categoryId = -1;
        // The full-screen loading state only appears before any main list has been published.
        if (statusList.getValue() == null) {
            contentState.postValue(ViewState.LOADING);
        }
        // Skips while a refresh is flagged as running; a successful response posts NORMAL.
        if (loadState.getValue() == LoadState.LOADING) {
            return;
        }
        loadState.postValue(LoadState.LOADING);
        // Requests the current page number rather than page 1, so once page 1 has reported a next
        // page, refresh asks for page 2.
        NetworkClient.INSTANCE.getRetrofit().create(Api.class).getStatusList(page,
                null).subscribeOn(Schedulers.io()).observeOn(
                AndroidSchedulers.mainThread()).subscribe(
                new Observer<BaseNetBean<StatusList>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(BaseNetBean<StatusList> statusListBaseNetBean) {
                        // Both a code other than 1 and missing data count as failure.
                        if (statusListBaseNetBean.getCode() != 1
                                || statusListBaseNetBean.getData() == null) {
                            handleError();
                            return;
                        }
                        loadState.postValue(LoadState.NORMAL);
                        hasNextPage = statusListBaseNetBean.getData().getHasNextPage();
                        if (hasNextPage) {
                            page++;
                        }
                        // The existing list is extended in place and posted again, so statusList
                        // observers receive the same list object with the new items at the end.
                        List<RemoteStatus> newList = statusList.getValue();
                        if (CollectionUtils.isCollectionEmpty(
                                statusListBaseNetBean.getData()
                                        .getList())) {
                            if (CollectionUtils.isCollectionEmpty(newList)) {
                                contentState.postValue(ViewState.EMPTY);
                            } else {
                                contentState.postValue(ViewState.CONTENT);
                            }
                        } else {
                            if (newList == null) {
                                newList = new ArrayList<>();
                            }
                            List<RemoteStatus> tempList = new ArrayList<>();
                            for (int i = 0; i < statusListBaseNetBean.getData().getList()
                                    .size(); i++) {
                                RemoteStatus remoteStatus = statusListBaseNetBean.getData()
                                        .getList().get(i).toUIModel();
                                newList.add(remoteStatus);
                                tempList.add(remoteStatus);
                            }
                            // refreshedItems holds just this response's items for observers that
                            // want only the new batch.
                            refreshedItems.postValue(tempList);
                            statusList.postValue(newList);
                            contentState.postValue(ViewState.CONTENT);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        handleError();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    public void loadStatuses(boolean initialLoad) {
        if (statusList.getValue() == null) {
            contentState.postValue(ViewState.LOADING);
        }
        if (loadState.getValue() == LoadState.LOADING) {
            return;
        }

        Observable<BaseNetBean<StatusList>> statusModelsObservable;
        // With initialLoad true, fetches the current main-feed page and posts its items to
        // appendedItems; with false the request goes to loadCategory for the next page of the
        // current category.
        if (initialLoad) {
            statusModelsObservable = NetworkClient.INSTANCE.getRetrofit().create(
                    Api.class).getStatusList(
                    page, null);
        } else {
            // The category's next page goes through loadCategory, which pages and publishes it.
            loadCategory(categoryId, true);
            return;
        }
        statusModelsObservable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseNetBean<StatusList>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(BaseNetBean<StatusList> statusListBaseNetBean) {
                        // Failures here only switch to the error screen when nothing is shown yet;
                        // loadState is left unchanged.
                        if (statusListBaseNetBean.getCode() != 1) {
                            if (CollectionUtils.isCollectionEmpty(statusList.getValue())) {
                                contentState.postValue(ViewState.ERROR);
                            }
                            return;
                        }
                        StatusList data = statusListBaseNetBean.getData();
                        if (data == null) {
                            if (CollectionUtils.isCollectionEmpty(statusList.getValue())) {
                                contentState.postValue(ViewState.ERROR);
                            }
                            return;
                        }
                        hasNextPage = data.getHasNextPage();
                        if (hasNextPage) {
                            page++;
                        }
                        List<StatusInfo> tempList = data.getList();
                        List<RemoteStatus> newList = statusList.getValue();
                        // An empty page shows EMPTY only if the feed had nothing before; otherwise
                        // the existing content stays.
                        if (CollectionUtils.isCollectionEmpty(tempList)) {
                            if (CollectionUtils.isCollectionEmpty(newList)) {
                                contentState.postValue(ViewState.EMPTY);
                            } else {
                                contentState.postValue(ViewState.CONTENT);
                            }
                        } else {
                            if (newList == null) {
                                newList = new ArrayList<>();
                            }
                            List<RemoteStatus> temp = new ArrayList<>();
                            for (int i = 0; i < data.getList().size(); i++) {
                                RemoteStatus remoteStatus = data.getList()
                                        .get(i).toUIModel();
                                newList.add(remoteStatus);
                                temp.add(remoteStatus);
                            }
                            appendedItems.postValue(temp);
                            statusList.postValue(newList);
                            contentState.postValue(ViewState.CONTENT);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (CollectionUtils.isCollectionEmpty(statusList.getValue())) {
                            contentState.postValue(ViewState.ERROR);
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });

    }

    /**
     * init false starts a category: page 1, the new categoryId, the old batch list emptied in
     * place and the loading screen shown. init true requests the next page of the category already
     * set, and id then serves only for the staleness check.
     */
    public void loadCategory(final int id, boolean init) {
        if (!init) {
            categoryPage = 1;
            categoryId = id;
            if (categoryItems.getValue() != null) {
                categoryItems.getValue().clear();
            }
            contentState.postValue(ViewState.LOADING);
        }

        NetworkClient.INSTANCE.getRetrofit().create(Api.class).getStatusList(
                categoryPage, categoryId).subscribeOn(Schedulers.io()).observeOn(
                AndroidSchedulers.mainThread()).subscribe(
                new Observer<BaseNetBean<StatusList>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(BaseNetBean<StatusList> statusListBaseNetBean) {
                        if (statusListBaseNetBean.getData() == null
                                || statusListBaseNetBean.getCode() != 1) {
                            handleCategoryError();
                        }else {
                            // Drops responses for a category that is no longer current: after
                            // loadCategory(3, false) and then loadCategory(5, false) before the
                            // first returns, the reply for 3 sees categoryId 5 and is ignored.
                            if (id == categoryId) {
                                categoryHasNextPage = statusListBaseNetBean.getData()
                                        .getHasNextPage();
                                if (categoryHasNextPage) {
                                    categoryPage++;
                                }
                                if (CollectionUtils.isCollectionEmpty(
                                        statusListBaseNetBean.getData()
                                                .getList())) {
                                    // categoryItems still holds the previous batch, or the list
                                    // emptied at the start, so EMPTY appears only if that was
                                    // empty too.
                                    if (CollectionUtils.isCollectionEmpty(categoryItems.getValue())) {
                                        contentState.postValue(ViewState.EMPTY);
                                    }else{
                                        contentState.postValue(ViewState.CONTENT);
                                    }
                                } else {
                                    List<RemoteStatus> tempList = new ArrayList<>();
                                    for (int i = 0; i < statusListBaseNetBean.getData()
                                            .getList().size(); i++) {
                                        RemoteStatus remoteStatus = statusListBaseNetBean.getData()
                                                .getList()
                                                .get(i).toUIModel();
                                        tempList.add(remoteStatus);
                                    }
                                    // Posts only this page's items, not an accumulated list, so
                                    // observers have to append the batches themselves.
                                    categoryItems.postValue(tempList);
                                    contentState.postValue(ViewState.CONTENT);
                                }
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Network errors from a category that is no longer current are ignored.
                        if (id == categoryId)
                            handleCategoryError();
                    }

                    @Override
                    public void onComplete() {

                    }
                });


    }

    /**
     * Puts the refresh indicator back to its default state.
     */
    public void resetRefreshState() {
        loadState.postValue(LoadState.REFRESH_DEFAULT);
    }

    /**
     * With no category items the screen shows ERROR; otherwise the decision passes to handleError,
     * which looks at the main statusList instead.
     */
    private void handleCategoryError() {
        if (CollectionUtils.isCollectionEmpty(categoryItems.getValue())) {
            contentState.postValue(ViewState.ERROR);
        } else {
            handleError();
        }
    }

    /**
     * With no main items the whole screen shows ERROR; otherwise the content stays visible and
     * loadState becomes LOADING_ERROR, which replaces the LOADING value that makes refresh and
     * loadStatuses return early.
     */
    private void handleError() {
        if (CollectionUtils.isCollectionEmpty(statusList.getValue())) {
            contentState.postValue(ViewState.ERROR);
        } else {
            contentState.postValue(ViewState.CONTENT);
            loadState.postValue(LoadState.LOADING_ERROR);
        }
    }
}
