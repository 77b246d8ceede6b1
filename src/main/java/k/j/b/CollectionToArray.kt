@file:JvmName("CollectionToArray")

package k.j.b

@JvmField
val EMPTY: Array<Any?> = arrayOfNulls(0)

/**
 * Size is only a hint. The array grows or is trimmed if the collection changes while it is being
 * iterated.
 */
fun toArray(collection: Collection<*>): Array<Any?> {
    val size = collection.size
    // Empty input always returns the shared zero-length array EMPTY.
    if (size == 0) return EMPTY
    val iter = collection.iterator()
    if (!iter.hasNext()) return EMPTY
    var result: Array<Any?> = arrayOfNulls(size)
    var i = 0
    while (true) {
        result[i++] = iter.next()
        // Array is full. For example, i = 10 grows to (10*3+1) ushr 1 = 15.
        if (i >= result.size) {
            // check if collection has increased in size
            if (!iter.hasNext()) return result
            // grow array by factor 1.5
            val newSize = (i * 3 + 1) ushr 1
            // if new size is less or equal old size => overflow occurred
            if (newSize <= i) {
                // check if collection could be to large for any array
                if (i >= Int.MAX_VALUE - 2) throw OutOfMemoryError()
                // use maximum array size in case of overflow
                result = result.copyOf(Int.MAX_VALUE - 2)
                // Resumes filling the enlarged array from index i.
                continue
            }
            // try to grow array
            result = result.copyOf(newSize)
        } else if (!iter.hasNext()) {
            // stop if there are no more elements after this
            return result.copyOf(i)
        }
    }
}

/**
 * Fills eArray when the collection fits, otherwise a new array with the same component type.
 */
fun toArray(collection: Collection<*>, eArray: Array<Any?>): Array<Any?> {
    val size = collection.size
    if (size == 0) {
        // Empty input gets null at index 0 to mark the end.
        if (!eArray.isEmpty()) eArray[0] = null
        return eArray
    }
    val iter = collection.iterator()
    if (!iter.hasNext()) {
        if (!eArray.isEmpty()) eArray[0] = null
        return eArray
    }
    // Reflection keeps the runtime component type, so callers can cast the result back to their
    // array type.
    @Suppress("UNCHECKED_CAST")
    var result = if (size <= eArray.size) eArray else java.lang.reflect.Array.newInstance(
        eArray.javaClass.componentType, size
    ) as Array<Any?>
    var i = 0
    while (true) {
        result[i++] = iter.next()
        if (i >= result.size) {
            // check if there are more elements expected
            // check if collection has increased in size
            if (!iter.hasNext()) return result
            // grow array by factor 1.5
            val newSize = (i * 3 + 1) ushr 1
            // if new size is less or equal old size => overflow occurred
            if (newSize <= i) {
                // check if collection could be to large for any array
                if (i >= Int.MAX_VALUE - 2) throw OutOfMemoryError()
                // use maximum array size in case of overflow
                result = result.copyOf(Int.MAX_VALUE - 2)
                continue
            }
            // try to grow array
            result = result.copyOf(newSize)
        } else if (!iter.hasNext()) {
            // make sure trimmed array is of same type as original array
            return if (result === eArray) {
                // A null after the last element marks the end when eArray is longer than the
                // contents. Later slots are left as they were.
                result[i] = null
                eArray
            } else {
                result.copyOf(i)
            }
        }
    }
}
