/*
 * Describes a property by owner, name and label. Subclasses supply get, and getDelegate gives them
 * a Reader built by reflection on the field of that name.
 */
package unnamed

import java.lang.reflect.Field

/**
 * A named property of the owner's objects, described by its owner, name and label, and read through its delegate.
 */
abstract class Accessor {
    abstract fun getOwner(): Owner

    abstract fun getName(): String

    abstract fun getLabel(): String

    abstract fun get(obj: Any?): Any?

    /**
     * Reads the owner's field of that name.
     */
    protected fun getDelegate(): Reader {
        // getDeclaredField sees only fields declared on the owner's type itself, not inherited
        // ones, and throws when the name is absent. isAccessible lets private fields be read.
        val field: Field = getOwner().type.getDeclaredField(getName()).apply { isAccessible = true }
        // The field is looked up once per getDelegate call and reused by the returned Reader.
        return Reader { field.get(it) }
    }

    fun interface Reader {
        fun get(obj: Any?): Any?
    }
}

/**
 * The class that declares a property.
 */
interface Owner {
    val type: Class<*>
}
