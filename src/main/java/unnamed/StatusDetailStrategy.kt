/*
 * Status detail actions. Implementations post to the LiveData given in bindState, so bind before
 * calling share or download.
 */
package unnamed

import android.app.Activity
import androidx.lifecycle.MutableLiveData

interface StatusDetailStrategy {

    fun bindState(downloadState: MutableLiveData<TaskState>, progress: MutableLiveData<Int>)

    fun share(activity: Activity)

    fun download(activity: Activity)

    fun onCleared()

}
