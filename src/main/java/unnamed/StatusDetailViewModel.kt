/*
 * Holds the state of the status detail screen as LiveData for the UI: load state, page number and
 * a visible flag. Favorite add and remove callbacks from FavoriteManager set the visible flag.
 * Host start and stop events are passed to the presenter, if one is set. When the ViewModel is
 * cleared, it notifies the presenter and removes itself as a FavoriteManager listener.
 */
package unnamed

import android.app.Activity
import android.app.Application
import android.view.View
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData

import com.quadetec.sticker.business.status.bean.StatusBase

class StatusDetailViewModel(application: Application) : AndroidViewModel(application), FavoriteManager.FavoriteListener {

    companion object {

        /**
         * Builds a content event for the STATUS_DETAIL page with the status id as a string, then
         * calls FavoriteManager.addFavorite with that id and an entrance of 1.
         */
        fun recordStatusView(view: View, statusBase: StatusBase) {
            val event = ContentItemEvent(PageType.STATUS_DETAIL.className,
                    null,
                    ContentType.STATUS,
                    statusBase.id.toString())
            FavoriteManager
                    .addFavorite(view,
                            statusBase.id,
                            1,
                            event)
        }

        /**
         * Builds the same kind of event as recordStatusView, but calls
         * FavoriteManager.removeFavorite instead.
         */
        fun recordStatusClick(view: View, statusBase: StatusBase) {
            val event = ContentItemEvent(PageType.STATUS_DETAIL.className,
                    null,
                    ContentType.STATUS,
                    statusBase.id.toString())
            FavoriteManager
                    .removeFavorite(view,
                            statusBase.id,
                            1,
                            event)
        }
    }

    /**
     * Set from outside. Every call to it is null-safe, so the ViewModel works without a presenter.
     */
    var presenter: StatusDetailStrategy? = null
    val loadState: MutableLiveData<LoadStatus> = MutableLiveData()
    val pageNumber: MutableLiveData<Int> = MutableLiveData()
    val visible: MutableLiveData<Boolean> = MutableLiveData()
    
    fun onHostStart(activity: Activity) {
        presenter?.share(activity)
    }

    fun onHostStop(activity: Activity) {
        presenter?.download(activity)
    }

    /**
     * An entrance of 1 sets visible to true; any other entrance sets it to false. Setting value
     * requires the main thread.
     */
    override fun onFavoriteAdded(status: Int, type: Int, entrance: Int) {
        if (entrance == 1) {
            visible.value = true
        } else {
            visible.value = false
        }
    }

    /**
     * The inverse of onFavoriteAdded: an entrance of 1 sets visible to false, any other sets it to
     * true.
     */
    override fun onFavoriteRemoved(status: Int, type: Int, entrance: Int) {
        if (entrance == 1) {
            visible.value = false
        } else {
            visible.value = true
        }
    }

    /**
     * Clears the presenter's resources and unregisters from FavoriteManager, so no callback
     * reaches this ViewModel after it is gone.
     */
    override fun onCleared() {
        super.onCleared()
        presenter?.onCleared()
        FavoriteManager
                .removeListener(this)
    }
}
