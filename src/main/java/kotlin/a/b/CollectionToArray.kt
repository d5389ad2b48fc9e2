@file:JvmName("d")

package kotlin.a.b

@PublishedApi
internal fun <T> a(collection: Collection<T>): Array<Any?> {
    val size = collection.size
    // Every empty input gets the same shared zero-length array.
    if (size == 0) return a
    val it = collection.iterator()
    // The size may be stale. The iterator decides how many elements are copied.
    if (!it.hasNext()) return a
    var result = arrayOfNulls<Any?>(size)
    var i = 0
    while (true) {
        result[i++] = it.next()
        if (i >= result.size) {
            if (!it.hasNext()) return result
            // grow by about half, capped at the largest allowed array size
            var newSize = (i * 3 + 1).ushr(1)
            if (newSize <= i) {
                if (i >= 2147483645) throw OutOfMemoryError()
                newSize = 2147483645
            }
            result = result.copyOf(newSize)
        } else {
            // If the collection yields fewer elements than its size, the array is trimmed to the
            // count read.
            if (!it.hasNext()) return result.copyOf(i)
        }
    }
}

@Suppress("UNCHECKED_CAST")
@PublishedApi
internal fun <T> a(collection: Collection<T>, array: Array<T?>?): Array<T?> {
    if (array == null) throw NullPointerException()
    val size = collection.size
    if (size == 0) {
        // As in Collection.toArray(T[]), a null marks the end of the data in the caller's array.
        if (array.isNotEmpty()) array[0] = null
        return array
    }
    val it = collection.iterator()
    if (!it.hasNext()) {
        if (array.isNotEmpty()) array[0] = null
        return array
    }
    var result: Array<T?> = if (size <= array.size) {
        array
    } else {
        // If the given array is too small, a new array with the same component type is made.
        java.lang.reflect.Array.newInstance(array.javaClass.componentType, size) as Array<T?>
    }
    var i = 0
    while (true) {
        result[i++] = it.next()
        if (i >= result.size) {
            if (!it.hasNext()) return result
            // grow by about half, capped at the largest allowed array size
            var newSize = (i * 3 + 1).ushr(1)
            if (newSize <= i) {
                if (i >= 2147483645) throw OutOfMemoryError()
                newSize = 2147483645
            }
            result = result.copyOf(newSize)
        } else {
            if (!it.hasNext()) {
                // A partly filled caller array is null-terminated after the last element instead
                // of being trimmed.
                if (result === array) {
                    array[i] = null
                    return array
                } else {
                    return result.copyOf(i)
                }
            }
        }
    }
}

private val a: Array<Any?> = arrayOfNulls<Any?>(0)
