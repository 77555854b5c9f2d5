/*
 * Registers the uploaded files with the backend through the Retrofit Api and moves the chain on
 * when the server accepts them. The request runs on the io scheduler and its result arrives on the
 * main thread, so start returns before the answer and the next step starts on the main thread. The
 * disposable is kept so cancel can drop the pending request.
 */
package unnamed

import android.text.TextUtils

import com.quadetec.sticker.base.api.ErrorCode
import com.quadetec.sticker.base.http.Api

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class RemoteUploadHandler(private val uploadModel: UploadModel, nextHandler: UploadHandler?) :
    BaseUploadHandler(uploadModel, nextHandler) {

    private var disposable: Disposable? = null

    override fun start(callBack: (UploadHandler, UploadMessage) -> Unit): Boolean {
        if (!super.start(callBack)) {
            return false
        }
        // Reports full progress before the request, since the upload step ahead of this one has
        // already finished in the chain order.
        callBack(this, UploadMessage(0, progress = 1F, uploadState = UploadState.PROGRESS))
        // sourceUrl is set by the earlier upload step. Without it this step fails with code 0,
        // though start still returns true.
        if (TextUtils.isEmpty(uploadModel.sourceUrl)) {
            callBack(this, UploadMessage(0, uploadState = UploadState.FAIL))
        } else {
            val api = NetworkClient.retrofit.create(Api::class.java)
            disposable = api.upload(uploadModel.type, uploadModel.sourceUrl!!, uploadModel.coverUrl)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // Code 1 from the server moves the chain on; any other code ends it with FAIL
                    // code 8 and the server's message.
                    if (it.code == 1) {
                        notifyResult(callBack)
                    } else {
                        callBack(this, UploadMessage(8, it.message, uploadState = UploadState.FAIL))
                    }
                }, {
                    // Request errors are turned into an error code by ErrorCode.
                    callBack(
                        this, UploadMessage(
                            ErrorCode.networkExceptionToErrCode(it),
                            uploadState = UploadState.FAIL
                        )
                    )
                })
        }
        return true
    }

    override fun cancel() {
        super.cancel()
        // After dispose, neither subscribe lambda runs, so a cancelled request no longer advances
        // or ends the chain.
        disposable?.dispose()
    }
}
