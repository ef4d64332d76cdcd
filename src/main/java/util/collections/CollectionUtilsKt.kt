package util.collections

import java.util.Arrays

/**
 * Returns the index of the last item in the list or -1 if the list is empty.
 * <p>The index of the last item of the list can be calculated by `this.size - 1`.
 * A valid index range for the List is [0; lastIndex], any index outside of this range points to
 * a non-existing element.
 */
public val <T> List<T>.lastIndex: Int
get() = this.size - 1

fun <T> arrayListOf(vararg elements: T): java.util.ArrayList<T> {
    // Empty varargs skip the wrapper and give a plain ArrayList.
    return if (elements.size == 0) ArrayList() else ArrayList(ArrayAsCollection(elements, true))
}

public fun Array<out Any?>.toObjectArray(isVarargs: Boolean): Array<out Any?> = copyToObjectArray(isVarargs)

/**
 * Returns this array itself when it is a varargs array of exactly Object[] type,
 * otherwise a copy typed as Object[].
 */
private fun <T> Array<out T>.copyToObjectArray(isVarargs: Boolean): Array<out Any?> {
    // Only an exact Object[] vararg array is returned as is. A String[] is copied, so storing
    // other types into the result cannot raise ArrayStoreException.
    if (isVarargs && this.javaClass == Array<Any?>::class.java) {
        @Suppress("UNCHECKED_CAST")
        return this as Array<Any?>
    }
    return Arrays.copyOf(this, this.size, Array<Any?>::class.java)
}
