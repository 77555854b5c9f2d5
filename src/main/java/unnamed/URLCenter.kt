/*
 * Builds every backend URL from one base. host, and through it every getter, returns whatever
 * initialize last read, so initialize must run before the first URL is built for the setting to
 * apply. onServer keeps only the raw path of the given URL, so its query and fragment are dropped.
 * The bucket name is fixed and does not depend on the setting.
 */
package unnamed

/**
 * Where the backend, its event collector and its object storage are. One setting, the system property
 * "sticker.server" (a base URL such as http://127.0.0.1:8080), points them all at one server; without it, or
 * empty, the code's own default host is used.
 */
object URLCenter {
    const val SERVER_SETTING = "sticker.server"

    private var server: String? = null

    @JvmStatic
    fun initialize() {
        server = System.getProperty(SERVER_SETTING)?.trimEnd('/')?.takeIf { it.isNotEmpty() }
    }

    /**
     * The server that the setting names, else the code's own default host.
     */
    @JvmStatic
    fun host(): String = server ?: "http://203.0.113.10"

    /**
     * The same path on the server that the setting names; without the setting, the URL as it is.
     */
    @JvmStatic
    fun onServer(url: String): String = server?.let { it + java.net.URI(url).rawPath } ?: url

    @JvmStatic
    fun getHostLog() = host() + "/collection/was"

    @JvmStatic
    fun getAliyunOssSts() = host() + "/oss/token"

    @JvmStatic
    fun getHostAliyunEndPoint() = host() + "/oss"

    @JvmStatic
    fun getHostAliyunBucket() = "sticker"

    @JvmStatic
    fun getHostAliyunDownloadHost() = host() + "/oss/sticker/"
}
