/*
 * Head of each chain: handling only forwards the model to the next interceptor.
 */
package unnamed

import com.quadetec.commonui.share.model.ShareModel

class ChainTerminator : ShareInterceptor(0) {
    override fun handle(shareModel: ShareModel, sharePackage: SharePackage) {
        proceed(shareModel, sharePackage)
    }
}
