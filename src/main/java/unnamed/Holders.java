/*
 * Wraps a single int or a single reference in small mutable, serializable holder objects whose
 * toString prints the held value, or "null" for an empty ObjectHolder.
 */
package unnamed;

import java.io.Serializable;

public final class
Holders
{
    public static final class
    IntHolder implements Serializable
    {
        public int value;

        @Override
        public final String
        toString() {
            return String.valueOf(value);
        }
    }

    public static final class
    ObjectHolder<T> implements Serializable
    {
        public T element;

        @Override
        public final String
        toString() {
            return String.valueOf(element);
        }
    }
}
