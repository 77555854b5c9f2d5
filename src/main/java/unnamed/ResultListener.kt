/*
 * Callback receiving any number of string values, zero included, in one call.
 */
package unnamed

interface ResultListener {
    fun onResult(vararg values: String)
}
