/*
 * Lazy whose value is supplied up front; toString shows the value.
 */
package unnamed

import java.io.Serializable

internal class InitializedLazy<out T>(override val value: T) : Lazy<T>, Serializable {

    override fun toString(): String = value.toString()
}
