/*
 * Fixed-capacity stack of reusable instances: release pushes onto the array, and acquire pops the
 * most recently released one, or null when empty. Release throws IllegalStateException if the same
 * instance, compared by identity, is already pooled, and returns false when the pool is full.
 * Capacity must be positive.
 */
package util.image

open class ObjectPool<T>(maxPoolSize: Int) {
    private val entries: Array<T>
    private var size = 0

    init {
        require(maxPoolSize > 0) { "The max pool size must be > 0" }
        @Suppress("UNCHECKED_CAST")
        entries = arrayOfNulls<Any>(maxPoolSize) as Array<T>
    }

    private operator fun contains(instance: T): Boolean {
        for (i in 0 until size) {
            if (entries[i] === instance) {
                return true
            }
        }
        return false
    }

    @Suppress("UNCHECKED_CAST")
    open fun acquire(): T? {
        if (size > 0) {
            val lastPooledIndex: Int = size - 1
            val instance: T = entries[lastPooledIndex]
            // Clears the slot so the pool no longer references the instance it hands out.
            entries[lastPooledIndex] = null as T
            size--
            return instance
        }
        return null
    }

    open fun release(instance: T): Boolean {
        check(!contains(instance)) { "Already in the pool!" }
        if (size < entries.size) {
            entries[size] = instance
            size++
            return true
        }
        return false
    }
}
