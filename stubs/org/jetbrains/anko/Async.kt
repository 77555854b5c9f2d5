// Stand-in for Anko's async context, which no registry here serves: doAsync runs on a worker thread and uiThread
// posts to the main looper.
package org.jetbrains.anko

import android.app.Activity
import android.os.Handler
import android.os.Looper
import java.lang.ref.WeakReference
import java.util.concurrent.Executors

class AnkoAsyncContext<T>(val weakRef: WeakReference<T>)

private val mainHandler by lazy { Handler(Looper.getMainLooper()) }
private val executor = Executors.newCachedThreadPool()

fun <T> AnkoAsyncContext<T>.uiThread(f: (T) -> Unit): Boolean {
    val ref = weakRef.get() ?: return false
    if (ref is Activity && ref.isFinishing) return false
    if (Looper.getMainLooper() == Looper.myLooper()) f(ref) else mainHandler.post { f(ref) }
    return true
}

fun <T> T.doAsync(task: AnkoAsyncContext<T>.() -> Unit) =
    executor.submit { AnkoAsyncContext(WeakReference(this)).task() }
