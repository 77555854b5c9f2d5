/*
 * Holds app update info in LiveData for the home screen; nothing in this class sets it.
 */
package unnamed

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import com.quadetec.sticker.base.api.bean.RemoteConfig

class HomeViewModel(application: Application) : AndroidViewModel(application) {

    var updateInfo: MutableLiveData<RemoteConfig.UpdateInfo> = MutableLiveData()

}
