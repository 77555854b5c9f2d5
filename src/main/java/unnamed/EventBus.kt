/*
 * Process-wide publish bus: observe filters with isInstance, so subtypes also match, and only
 * subscribers present at the time of a post receive it.
 */
package unnamed

import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

object EventBus {

  private val bus = PublishSubject.create<Any>()

  fun post(event: Any) {
    bus.onNext(event)
  }

  fun <T> observe(eventType: Class<T>): Observable<T> {
    return bus.filter { it -> eventType.isInstance(it) }.cast(eventType)
  }

}
