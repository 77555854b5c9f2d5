/*
 * Adds and removes favorites through the network API and broadcasts each outcome to registered
 * listeners. Each add or remove call first reports an analytics event, then subscribes to the
 * request on an IO thread and handles its result on the main thread. A server code of 1 shows a
 * snackbar and notifies listeners with result 1. Any other code, or an error, notifies them with
 * result 0. Listeners live in the inherited registry and are looked up at dispatch time.
 */
package unnamed

import android.view.View
import com.quadetec.sticker.base.api.bean.BaseNetBean
import com.quadetec.sticker.base.http.Api
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

object FavoriteManager : WeakReferenceRegistry() {

    fun addListener(listener: FavoriteListener) = register(listener)

    fun removeListener(listener: FavoriteListener) = unregister(listener)

    fun addFavorite(
        view: View,
        id: Int,
        type: Int,
        eventModel: ContentItemEvent
    ) {
        // Add and remove both report under event id 10040, and only the action value tells them
        // apart. The tab is sent as null when the event model has no tab.
        val map = EventParams()
        map.putString("action", "addToFav")
        map.putString("page", eventModel.page)
        map.putString("tab", eventModel.tab?.name)
        map.putNumber("contentType", eventModel.contentType.value)
        map.putString("contentId", eventModel.contentId)
        DebugLog.debug(EventManager.getInstance(), "eventId : 10040 == $map")
        EventManager.getInstance().reportEvent("10040", map)

        // The request runs on an IO thread and its result arrives on the main thread, where the
        // view can be used for the snackbar.
        NetworkClient.retrofit.create(Api::class.java).addFavorite(id, type)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object: Observer<Any> {
                    override fun onComplete() {

                    }

                    override fun onSubscribe(d: Disposable) {
                    }

                    // Only code 1 counts as success. Code 1 notifies listeners with result 1 and
                    // shows the added message, while code 0 or any other value notifies with
                    // result 0 and shows nothing.
                    override fun onNext(baseNetBean: Any) {
                        val baseNetBean = baseNetBean as BaseNetBean<*>
                        if (baseNetBean.code == 1) {
                            notifyAdded(id, type, 1)
                            showFavToast(view, true)
                        } else {
                            notifyAdded(id, type, 0)
                        }
                    }

                    // A failed request reaches listeners exactly like a rejected one, with result
                    // 0 and no snackbar.
                    override fun onError(e: Throwable) {
                        notifyAdded(id, type, 0)
                    }
                })
    }

    fun removeFavorite(
        view: View,
        id: Int,
        type: Int,
        eventModel: ContentItemEvent
    ) {
        val map = EventParams()
        map.putString("action", "removeFromFav")
        map.putString("page", eventModel.page)
        map.putString("tab", eventModel.tab?.name)
        map.putNumber("contentType", eventModel.contentType.value)
        map.putString("contentId", eventModel.contentId)
        DebugLog.debug(EventManager.getInstance(), "eventId : 10040 == $map")
        EventManager.getInstance().reportEvent("10040", map)

        NetworkClient.retrofit.create(Api::class.java).deleteFavorite(id, type)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object: Observer<Any> {
                    override fun onComplete() {

                    }

                    override fun onSubscribe(d: Disposable) {
                    }

                    // This mirrors the add path: only code 1 shows the removed message, and every
                    // other outcome reports result 0.
                    override fun onNext(baseNetBean: Any) {
                        val baseNetBean = baseNetBean as BaseNetBean<*>
                        if (baseNetBean.code == 1) {
                            notifyRemoved(id, type, 1)
                            showFavToast(view, false)
                        } else {
                            notifyRemoved(id, type, 0)
                        }
                    }

                    override fun onError(e: Throwable) {
                        notifyRemoved(id, type, 0)
                    }
                })
    }

    /**
     * Dispatch is posted to the main thread rather than run inline, so listeners always run there,
     * even when this is called from another thread.
     */
    fun notifyAdded(id: Int, type: Int, result: Int) {
        AndroidSchedulers.mainThread().scheduleDirect {
            val list = entries
            // Iteration holds the list's monitor, and entries whose referent is null or is not a
            // FavoriteListener are skipped.
            synchronized(list) {
                for (i in 0 until list.size) {
                    val callbackRef = list[i]
                    val obj = callbackRef.referent
                    if (obj != null && obj is FavoriteListener) {
                        obj.onFavoriteAdded(id, type, result)
                    }
                }
            }
        }
    }

    fun notifyRemoved(id: Int, type: Int, result: Int) {
        AndroidSchedulers.mainThread().scheduleDirect {
            val list = entries
            synchronized(list) {
                for (i in 0 until list.size) {
                    val callbackRef = list[i]
                    val obj = callbackRef.referent
                    if (obj != null && obj is FavoriteListener) {
                        obj.onFavoriteRemoved(id, type, result)
                    }
                }
            }
        }
    }

    /**
     * Picks the added or removed string resource by isAdd and shows it as a short snackbar
     * anchored to the given view.
     */
    fun showFavToast(view: View, isAdd: Boolean) {
        val content = view.context.getString(if (isAdd) R.string.favorite_added else R.string.favorite_removed)
        showShortSnackbar(view, content)
    }

    /**
     * The result argument is 1 when the server confirmed the change and 0 otherwise.
     */
    interface FavoriteListener {
        fun onFavoriteAdded(id: Int, type: Int, result: Int)
        fun onFavoriteRemoved(id: Int, type: Int, result: Int)
    }
}
