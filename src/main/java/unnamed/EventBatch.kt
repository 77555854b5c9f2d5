/*
 * A list of event params, kept in the order added; null entries are allowed.
 */
package unnamed

/**
 * The events of one upload; Gson writes it as a JSON array.
 */
class EventBatch : ArrayList<EventParams?>() {
    fun addEventParams(params: EventParams?) {
        add(params)
    }
}
