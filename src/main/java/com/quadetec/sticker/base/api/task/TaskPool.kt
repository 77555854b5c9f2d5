/*
 * Merges tasks by token. The first task for a token is stored and executed, and any later task
 * with the same token goes to the stored task's onRepeat and is never run. The entry is removed
 * when the running task calls complete(), and after that the token can start a new task. One
 * ReentrantLock guards the map for both insertion and removal.
 */
package com.quadetec.sticker.base.api.task

import java.util.concurrent.locks.ReentrantLock

object TaskPool {
    private val lock  by lazy {
        ReentrantLock()
    }
    private var taskManager = HashMap<String,PriorityTask>()

    fun put(runnable: PriorityTask, category : String = ""){
        val taskToken = runnable.getToken()
        lock.lock()
        try {
            taskManager.apply {
                if(containsKey(taskToken)){
                    get(taskToken)?.onRepeat(runnable)
                }else {
                    taskManager[taskToken] = runnable
                    // The finish callback locks again. Because the lock is reentrant, this works
                    // even when complete() runs on the same thread inside put, for example when
                    // run() throws.
                    runnable.execute { token ->
                        lock.lock()
                        try {
                            if (taskManager.containsKey(token)) {
                                taskManager.remove(token)
                            }
                        } finally {
                            lock.unlock()
                        }
                    }
                }
            }
        } finally {
            lock.unlock()
        }
    }
}
