/*
 * Runs one media upload through an UploadChain and republishes every step it reports as LiveData
 * that observers can watch for progress, state and the final error code. StartUploadTask is a
 * Runnable that builds the chain from a MediaModel and stores it in the view model, so cancel()
 * and onCleared() can stop it later.
 */
package unnamed

import android.app.Application
import android.util.Log
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import com.quadetec.sticker.common.media.MediaModel

class UploadViewModel constructor(application: Application) : AndroidViewModel(application) {
    val progressLiveData = MutableLiveData<Float>()
    val stateLiveData = MutableLiveData<UploadState>()
    val errorCodeLiveData = MutableLiveData<Int>()

    private var currentUpload: UploadChain? = null

    class StartUploadTask constructor(
            private val viewModel: UploadViewModel,
            private val model: MediaModel) : Runnable {

        override fun run() {
            val uploadModel = UploadModel(mediaType = model.statusType, sourcePath = model.sourceUrl)

            // The chain is kept on the view model so cancel() can reach it, and running a second
            // task replaces the reference.
            viewModel.currentUpload = UploadChain.create(uploadModel)

            viewModel.currentUpload?.let { uploadChain ->
                uploadChain.start { handler, uploadMessage ->
                    Log.d("wng", "HandlerName : ${handler::class.java.name} -> UploadState : ${uploadMessage.uploadState}")
                    // Negative progress values are skipped, so observers keep the last
                    // non-negative value.
                    if (uploadMessage.progress >= 0)
                        // postValue is used because the chain may call back on a worker thread.
                        viewModel.progressLiveData.postValue(uploadMessage.progress)
                    viewModel.stateLiveData.postValue(uploadMessage.uploadState)
                    // The error code is posted only for the terminal states FAIL, SUCCESS and
                    // CANCEL.
                    if (uploadMessage.uploadState == UploadState.FAIL || uploadMessage.uploadState == UploadState.SUCCESS || uploadMessage.uploadState == UploadState.CANCEL) {
                        viewModel.errorCodeLiveData.postValue(uploadMessage.errorCode)
                    }
                }
            }
        }
    }

    fun cancel() {
        if (currentUpload != null) {
            currentUpload?.cancel()
        }
    }

    /**
     * Clearing the view model also cancels any upload still running.
     */
    public override fun onCleared() {
        super.onCleared()
        cancel()
    }
}
