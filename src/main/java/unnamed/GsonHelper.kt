package unnamed

import com.google.gson.Gson

class GsonHelper {
    private val gson = Gson()

    fun toJson(any: Any?): String = gson.toJson(any)

    /**
     * Null for null or malformed JSON.
     */
    fun <T> fromJson(json: String?, type: Class<T>): T? =
        if (json == null) null else try {
            gson.fromJson(json, type)
        } catch (e: Exception) {
            null
        }
}
