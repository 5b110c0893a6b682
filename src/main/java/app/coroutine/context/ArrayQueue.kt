package app.coroutine.context

/**
 * A ring buffer of tasks: a holds the slots (a power of two long), b is the head, c the tail.
 * Its user (c9.n0_2) adds, takes and grows it.
 */
class ArrayQueue<T : Any> {
    /**
     * Starts with 16 slots, keeping the power-of-two length the ring relies on.
     */
    @JvmField
    var a: Array<Any?> = arrayOfNulls(16)

    @JvmField
    var b = 0

    @JvmField
    var c = 0
}
