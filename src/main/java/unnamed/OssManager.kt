package unnamed

/**
 * Holds the object-storage settings that the upload chain uses.
 */
object OssManager {
    var config: OssConfig? = null
        private set

    fun configure(config: OssConfig) {
        this.config = config
    }
}
