package unnamed

import android.app.Application
import android.util.Log
import com.quadetec.sticker.common.media.MediaModel

class UploadViewModel constructor(application: Application) : ja(application) {
    val progressLiveData = jp<Float>()
    val stateLiveData = jp<UploadState>()
    val errorCodeLiveData = jp<Int>()

    private var currentUpload: UploadChain? = null

    class StartUploadTask constructor(
            private val viewModel: UploadViewModel,
            private val model: MediaModel) : Runnable {

        override fun run() {
            val uploadModel = UploadModel(model.statusType, model.sourceUrl)

            viewModel.currentUpload = UploadChain.create(uploadModel)

            viewModel.currentUpload?.let { uploadChain ->
                uploadChain.start { handler, uploadMessage ->
                    Log.d("wng", "HandlerName : ${handler::class.java.name} -> UploadState : ${uploadMessage.state}")
                    if (uploadMessage.progress >= 0)
                        viewModel.progressLiveData.B(uploadMessage.progress)
                    viewModel.stateLiveData.B(uploadMessage.state)
                    if (uploadMessage.state == UploadState.FAIL || uploadMessage.state == UploadState.SUCCESS || uploadMessage.state == UploadState.CANCEL) {
                        viewModel.errorCodeLiveData.B(uploadMessage.errorCode)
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

    public override fun onCleared() {
        super.onCleared()
        cancel()
    }
}
