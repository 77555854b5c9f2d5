/*
 * Subclass of ExceptionUtils that adds no members of its own.
 */
package unnamed

internal class ThrowableUtils : ExceptionUtils() {
}
