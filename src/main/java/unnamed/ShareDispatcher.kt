/*
 * Turns ShareOptions into the list of share targets and, for each share, links an interceptor
 * chain and starts it. The chain always runs ChainTerminator first, then the caller's interceptors
 * in rising priority, then a MainThreadInterceptor that calls the package's handler on the main
 * thread.
 */
package unnamed

import android.view.View
import com.google.android.material.snackbar.Snackbar
import com.quadetec.commonui.share.model.ShareModel

/**
 * Builds the share targets from [ShareOptions] and runs the interceptor chain
 * for the selected package.
 */
class ShareDispatcher(
    options: ShareOptions?,
    val resultCallback: ((Boolean, SharePackage) -> Unit)?,
    val selectCallback: ((SharePackage) -> Unit)?,
    interceptorList: List<ShareInterceptor>?
) {
    companion object {
        /**
         * Channel bits are 1, 2, 4 and 8; a mask of 5 (CONTACT and APK) yields targets
         * WHATS_APP_CONTACT and APK, in that order.
         */
        const val SUB_CHANNEL_CONTACT = 0x01
        const val SUB_CHANNEL_STATUS = 0x01 shl 1
        const val SUB_CHANNEL_APK = 0x01 shl 2
        const val SUB_CHANNEL_OTHER_APP = 0x01 shl 3
    }

    val targets = mutableListOf<SharePackage>()
    val packages = mutableListOf<SharePackage>()
    val interceptors = mutableListOf<ShareInterceptor>()

    var selectedPackage: SharePackage? = null

    init {
        options?.run {
            var channelMask = options.channelMask
            options.packages?.let { this@ShareDispatcher.packages.addAll(it) }

            // A mask of zero or less, the Builder default, adds all four share targets.
            if (channelMask > 0) {
                if ((channelMask and SUB_CHANNEL_CONTACT) == SUB_CHANNEL_CONTACT) {
                    targets.add(SharePackage.WHATS_APP_CONTACT)
                }
                if ((channelMask and SUB_CHANNEL_STATUS) == SUB_CHANNEL_STATUS) {
                    targets.add(SharePackage.WHAT_APP_STATUS)
                }
                if ((channelMask and SUB_CHANNEL_APK) == SUB_CHANNEL_APK) {
                    targets.add(SharePackage.APK)
                }
                if ((channelMask and SUB_CHANNEL_OTHER_APP) == SUB_CHANNEL_OTHER_APP) {
                    targets.add(SharePackage.SYSTEM)
                }
            } else {
                targets.add(SharePackage.WHATS_APP_CONTACT)
                targets.add(SharePackage.WHAT_APP_STATUS)
                targets.add(SharePackage.APK)
                targets.add(SharePackage.SYSTEM)
            }
        }

        interceptorList?.let {
            for (interceptor in it) {
                // Priorities are clamped into 1..999 on the caller's own instances, e.g. 1500
                // becomes 999 and -3 becomes 1.
                if (interceptor.priority > 999) interceptor.priority = 999
                else if (interceptor.priority <= 0) interceptor.priority = 1
                interceptors.add(interceptor)
            }
        }
    }

    fun share(view: View, shareModel: ShareModel, sharePackage: SharePackage, callback: (Boolean) -> Unit) {
        selectedPackage = sharePackage
        val context = view.context

        // 检查是否安装
        if (!sharePackage.isAvailable(context)) {
            // If the package's app is missing, a Snackbar names it and the share stops without
            // invoking the callback.
            Snackbar.make(view, context.getString(R.string.install_app_first, sharePackage.getAppName(context)), Snackbar.LENGTH_LONG).show()
            return
        }

        //排序
        if (interceptors.size > 1)
            // sortBy is stable, so interceptors with equal priority keep their list order.
            interceptors.sortBy { it.priority }

        //添加一个拦截器终端
        val terminator = ChainTerminator()

        //连接拦截器
        var last: ShareInterceptor = terminator
        // Each call relinks the same interceptor instances, overwriting their next fields, so the
        // last one points at this call's new MainThreadInterceptor.
        for (interceptor in interceptors) {
            last.next = interceptor
            last = interceptor
        }

        //添加一个主线程拦截器
        last.next = MainThreadInterceptor(view.context, callback)

        //开始分享。。。
        terminator.dispatch(shareModel, sharePackage)
    }
}
