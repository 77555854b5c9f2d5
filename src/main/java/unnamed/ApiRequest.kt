/*
 * Holds the shared Retrofit Api and turns an Observable of BaseNetBean into ResponseWrapper values
 * on LiveData. subscribeResult subscribes on the io scheduler with an observer that posts through
 * postSuccess or postFailure. postValue is used because results arrive off the main thread;
 * LiveData hands them to observers on the main thread.
 */
package unnamed

import androidx.lifecycle.MutableLiveData
import com.quadetec.sticker.base.api.ErrorCode
import com.quadetec.sticker.base.api.bean.BaseNetBean
import com.quadetec.sticker.base.http.Api
import com.quadetec.sticker.business.sticker.bean.NetFailValue
import com.quadetec.sticker.business.sticker.bean.NetState
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

/**
 * Single Api instance shared by every request in this file, built from the shared Retrofit client.
 */
internal val api: Api = NetworkClient.retrofit.create(Api::class.java)

/**
 * Runs the request on the io scheduler and posts one wrapped result per event to liveData; block,
 * when given, transforms the data before a success is posted.
 */
internal fun <T> Observable<BaseNetBean<T>>.subscribeResult(
    liveData: MutableLiveData<ResponseWrapper<T>>,
    block: ((T) -> T)?
) {
    // The observer keeps its own disposable and drops events once that disposable is disposed.
    val observer = object : Observer<BaseNetBean<T>> {

        private var disposable: Disposable? = null

        // Events are only handled once a disposable is set and it is still active.
        private val isActive: Boolean
            get() = disposable?.isDisposed == false

        override fun onSubscribe(d: Disposable) {
            // The subscription's disposable replaces the local one handed over below, so from then
            // on isActive follows the real subscription.
            disposable = d
        }

        override fun onNext(bean: BaseNetBean<T>) {
            if (!isActive) {
                return
            }
            // Only code 1 with non-null data counts as success; code 1 with null data is posted as
            // a failure carrying code 1.
            if (bean.code == 1) {
                if (bean.data != null) {
                    // Without a block the data passes through unchanged.
                    bean.data = block?.invoke(bean.data!!) ?: bean.data
                    postSuccess(bean, liveData)
                    return
                }
            }
            // Ends here for a code other than 1, or code 1 with null data. For example, code 3
            // posts a failure with errorCode 3.
            postFailure(bean, liveData)
        }

        override fun onError(e: Throwable) {
            if (!isActive) {
                return
            }

            // Transport errors are reported under code 2, the same code whose mapped message
            // postFailure falls back to.
            val errorCode = 2
            // An exception without a message gets the text mapped for code 2.
            val message = e.message ?: ErrorCode.mapMessage(errorCode)
            // The data is null because a failure carries no payload.
            val errorBean = BaseNetBean<T>(errorCode, message, null)
            postFailure(errorBean, liveData)
        }

        // Completion posts nothing; only onNext and onError produce values.
        override fun onComplete() = Unit
    }
    // A local disposable is handed over first, so the observer is active before the real subscription arrives.
    observer.onSubscribe(object : Disposable {

        private var disposed = false

        override fun isDisposed(): Boolean = disposed

        override fun dispose() {
            disposed = true
        }
    })
    // Only the subscription moves to io. With no observeOn, the observer runs on the emitting
    // thread, which is why results are posted rather than set.
    subscribeOn(Schedulers.io()).subscribe(observer)
}

/**
 * Wraps only the data; the bean's code and message are not passed on for a success.
 */
fun <T> postSuccess(
    bean: BaseNetBean<T>,
    liveData: MutableLiveData<ResponseWrapper<T>>
) {
    val response = ResponseWrapper(state = NetState.SUCCESS, data = bean.data)
    liveData.postValue(response)
}

fun <T> postFailure(
    bean: BaseNetBean<T>,
    liveData: MutableLiveData<ResponseWrapper<T>>
) {
    // A null message falls back to code 2's text whatever the code. For example, code 5 with no
    // message keeps errorCode 5 but gets code 2's text.
    val failValue = NetFailValue(errorCode = bean.code, errorMsg = bean.message
        ?: ErrorCode.mapMessage(2))
    val response = ResponseWrapper<T>(state = NetState.FAILURE, failValue = failValue)
    liveData.postValue(response)
}
