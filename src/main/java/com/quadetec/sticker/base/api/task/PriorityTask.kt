package com.quadetec.sticker.base.api.task

abstract class PriorityTask {
    abstract fun getToken() : String

    abstract fun onRepeat(newTask:PriorityTask)

    /**
     * Exceptions from run() are printed and swallowed, and complete() then frees the token.
     */
    fun execute(finish: (String) -> Unit){
        finishCallback = finish
        try {
            run()
        }catch (e : Exception){
            e.printStackTrace()
            complete()
        }
    }
    abstract fun run()
    fun complete(){//对外方法，
        // Needs execute() to have set finishCallback first, or the lateinit access throws.
        finishCallback.invoke(getToken())
    }

    lateinit var finishCallback : (String) -> Unit
}
