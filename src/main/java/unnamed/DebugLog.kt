package unnamed

object DebugLog {
    /**
     * 调试日志。
     *
     * @param `object` 调用它的对象，可以用'this'来表示。
     * @param message  打印信息
     */
    @JvmStatic
    fun debug(`object`: Any, message: String) {
        // The tag is "===" plus the caller's full class name, for example ===unnamed.ShareUtil.
        val tag = "===" + `object`.javaClass.name
        logDebug(`object`, message, tag)
    }

    /**
     * 错误日志
     *
     * @param `object` 调用它的对象，可以用'this'来表示。
     * @param message  错误信息
     */
    @JvmStatic
    fun error(`object`: Any, message: String) {
        // Same tag format as debug, so both levels group under one tag per class.
        val tag = "===" + `object`.javaClass.name
        logError(`object`, message, tag)
    }

    /**
     * 调试日志，当前不做任何输出。
     *
     * @param object  调用它的对象，可以用'this'来判读输出。
     * @param msg     调试信息
     * @param tag     对应tag
     */
    private fun logDebug(`object`: Any, msg: String, tag: String) {
    }

    /**
     * 错误日志，当前不做任何输出。
     *
     * @param object  调用它的对象，可以用'this'来判读输出。
     * @param msg     调试信息
     * @param tag     对应tag
     */
    private fun logError(`object`: Any, msg: String, tag: String) {
    }
}
