/*
 * An ordered map of event fields with typed put methods. copy is shallow, so nested EventParams
 * are shared with the original.
 */
package unnamed

import com.google.gson.Gson

/**
 * Fields of an event in the order they were put; nested params are JSON objects. toString() gives the JSON that is
 * stored and uploaded, and Gson reads it back into an EventParams.
 */
class EventParams : LinkedHashMap<String, Any?>() {

    fun putString(key: String, value: String?) {
        put(key, value)
    }

    fun putNumber(key: String, value: Number) {
        put(key, value)
    }

    fun putValue(key: String, value: Int) {
        put(key, value)
    }

    fun putParams(key: String, value: EventParams) {
        put(key, value)
    }

    fun copy(): EventParams = EventParams().also { it.putAll(this) }

    /**
     * Each call builds a new Gson and serialises the map, nested params included.
     */
    override fun toString(): String = Gson().toJson(this)
}
