/*
 * Only an empty companion object; it defines no values.
 */
package unnamed

class StatusDetailConstants {

    companion object

}
