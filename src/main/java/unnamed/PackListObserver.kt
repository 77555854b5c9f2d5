/*
 * Feeds the pack strip of MainStickerViewModel: a response with code 1 and non-null data posts its
 * list to packs. Other codes, null data and errors are all dropped, leaving packs as it was.
 */
package unnamed

import com.quadetec.sticker.base.api.bean.BaseNetBean
import com.quadetec.sticker.base.api.bean.StickerPackListResult
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

class PackListObserver(private val viewModel: MainStickerViewModel) : Observer<Any> {
    override fun onComplete() {
    }

    override fun onSubscribe(d: Disposable?) {
    }

    override fun onNext(bean: Any) {
        val result = bean as BaseNetBean<*>
        if (result.code == 1) {
            val data: StickerPackListResult? = result.data as StickerPackListResult?
            if (data != null) {
                viewModel.packs.postValue(data.list)
            }
        }
    }

    override fun onError(e: Throwable?) {
    }
}
