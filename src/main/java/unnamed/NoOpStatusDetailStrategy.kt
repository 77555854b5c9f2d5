package unnamed

import android.app.Activity

/**
 * Keeps the bound holders but never publishes to them; share and download do nothing.
 */
internal class NoOpStatusDetailStrategy : StatusDetailStrategy {

    private var downloadState: jp<TaskState>? = null
    private var progress: jp<Int>? = null

    override fun bindState(downloadState: jp<TaskState>, progress: jp<Int>) {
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
