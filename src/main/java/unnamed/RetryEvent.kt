package unnamed

import org.greenrobot.eventbus.EventBus

/**
 * Tells whoever listens on the bus whether a list's retry state is on.
 */
class RetryEvent {
    var retry = false

    fun post(retry: Boolean) {
        this.retry = retry
        EventBus.getDefault().post(this)
    }
}
