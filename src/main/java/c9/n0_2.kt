/*
 * Keeps a weighted use count and a lazily created ring buffer of Runnables for a coroutine
 * dispatcher. S and P add and subtract weights (2^32 for unconfined, 1 otherwise). P calls
 * shutdown when the count drops to zero or below, but only if S has recorded a non-unconfined use.
 * R enqueues a task and U dequeues and runs the oldest.
 */
package c9

import app.coroutine.context.ArrayQueue
import kotlinx.coroutines.CoroutineDispatcher

abstract class n0_2 : CoroutineDispatcher() {
    @JvmField
    var x = 0L

    @JvmField
    var y = false

    @JvmField
    var z: ArrayQueue<Runnable>? = null

    fun R(task: Runnable) {
        val queue = z ?: ArrayQueue<Runnable>().also { z = it }
        val elements = queue.a
        val tail = queue.c
        elements[tail] = task
        // The mask wrap assumes the array length is a power of two; for example, with length 8, a
        // tail of 7 wraps to 0.
        queue.c = (elements.size - 1) and (tail + 1)
        val head = queue.b
        if (queue.c == head) {
            // ring is full: double the capacity and unroll it starting at head
            val size = elements.size
            // Example: with size 4 and head 1, slots 1..3 move to 0..2 and slot 0 moves to 3, then
            // head becomes 0 and tail becomes 4.
            val grown = arrayOfNulls<Any?>(size shl 1)
            elements.copyInto(grown, 0, head)
            val current = queue.a
            current.copyInto(grown, current.size - queue.b, 0, queue.b)
            queue.a = grown
            queue.b = 0
            queue.c = size
        }
    }

    fun U(): Boolean {
        val queue = z ?: return false
        val head = queue.b
        var task: Runnable? = null
        if (head != queue.c) {
            val elements = queue.a
            val first = elements[head]
            elements[head] = null
            queue.b = (head + 1) and (elements.size - 1)
            task = first as Runnable
        }
        if (task == null) return false
        task.run()
        return true
    }

    fun P(unconfined: Boolean) {
        x -= Q(unconfined)
        if (x > 0) return
        if (y) shutdown()
    }

    fun Q(unconfined: Boolean): Long = if (unconfined) 1L shl 32 else 1L

    fun S(unconfined: Boolean) {
        x += Q(unconfined)
        if (unconfined) return
        y = true
    }

    /**
     * This is true once the count reaches the unconfined weight of 2^32.
     */
    fun T(): Boolean = x >= Q(true)

    open fun shutdown() {}
}
