/*
 * NullPointerException subclass with no message or members of its own.
 */
package unnamed

internal class UninitializedValueException : NullPointerException()
