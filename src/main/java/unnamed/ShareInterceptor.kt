/*
 * Base link of the share chain: dispatch marks the state around handle, and handle passes the
 * model on through proceed, which dispatches the next link if one is set.
 */
package unnamed

import com.quadetec.commonui.share.model.ShareModel

/**
 * 中间件 抽象
 */
abstract class ShareInterceptor constructor(var priority: Int) {

    var next: ShareInterceptor? = null

    var state: Int = InterceptorState.STATE_IDLE

    object InterceptorState {
        const val STATE_IDLE = 0x01
        const val STATE_RUNNING = 0x01 shl 1
        const val STATE_DONE = 3
    }

    fun dispatch(shareModel: ShareModel, sharePackage: SharePackage) {
        state = InterceptorState.STATE_RUNNING
        handle(shareModel, sharePackage)
        // STATE_DONE is set as soon as handle returns, even if handle passed work to another
        // thread.
        state = InterceptorState.STATE_DONE
    }

    fun proceed(shareModel: ShareModel, sharePackage: SharePackage) {
        next?.dispatch(shareModel, sharePackage)
    }


    abstract fun handle(shareModel: ShareModel, sharePackage: SharePackage)

    open fun cancel() {
        next = null
    }
}
