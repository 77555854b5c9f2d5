/*
 * Does nothing for share, download or onCleared, and bindState only keeps the references. It can
 * stand wherever a StatusDetailStrategy is required but no action should happen.
 */
package unnamed

import android.app.Activity
import androidx.lifecycle.MutableLiveData

internal class NoOpStatusDetailStrategy : StatusDetailStrategy {

    private var downloadState: MutableLiveData<TaskState>? = null
    private var progress: MutableLiveData<Int>? = null

    override fun bindState(downloadState: MutableLiveData<TaskState>, progress: MutableLiveData<Int>) {
        this.downloadState = downloadState
        this.progress = progress
    }

    override fun share(activity: Activity) {
    }

    override fun download(activity: Activity) {
    }

    override fun onCleared() {
    }
}
