/*
 * Contract for one step of the upload chain. start returns false only for some failures found
 * before work begins, and a true result does not mean success, which arrives through callBack.
 */
package unnamed

interface UploadHandler {

    //上传进度与结果回调 callBack
    fun start(callBack: (UploadHandler, UploadMessage) -> Unit): Boolean
    fun cancel()
}
