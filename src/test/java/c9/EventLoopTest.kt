/*
 * Drives a subclass of n0_2 whose dispatch passes each block to R and whose shutdown only counts
 * its calls. It checks the order in which Runnables given to R run as U is called until it returns
 * false. It also checks x, T and the shutdown count after S and P calls.
 */
package c9

import kotlin.coroutines.CoroutineContext
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class EventLoopTest {

    private class Loop : n0_2() {
        var shutdowns = 0

        override fun dispatch(context: CoroutineContext, block: Runnable) = R(block)

        override fun shutdown() {
            shutdowns++
        }
    }

    @Test
    fun runsQueuedTasksInOrderPastTheFirstCapacity() {
        val loop = Loop()
        val ran = mutableListOf<Int>()
        assertFalse(loop.U())
        for (i in 0 until 40) loop.R(Runnable { ran.add(i) })
        while (loop.U()) {
        }
        assertEquals((0 until 40).toList(), ran)
        // Taking some first moves the head, so growing must unroll the ring.
        for (i in 0 until 10) loop.R(Runnable { ran.add(100 + i) })
        // Five U calls run 100 to 104 and leave five waiting before sixty more are added.
        repeat(5) { loop.U() }
        for (i in 10 until 70) loop.R(Runnable { ran.add(100 + i) })
        while (loop.U()) {
        }
        assertEquals((100 until 170).toList(), ran.drop(40))
    }

    @Test
    fun countsUnconfinedAndOtherUsesAndShutsDownAfterTheLast() {
        val loop = Loop()
        loop.S(true)
        loop.S(true)
        assertTrue(loop.T())
        loop.S(false)
        // Two S(true) and one S(false) are expected to give 2 × 2^32 + 1: the true calls counted
        // from bit 32 up, the false one in the low bits.
        assertEquals((1L shl 33) + 1, loop.x)
        loop.P(true)
        loop.P(true)
        assertFalse(loop.T())
        assertEquals(0, loop.shutdowns)
        loop.P(false)
        assertEquals(1, loop.shutdowns)
        // Only unconfined uses never ask for a shutdown.
        val unconfined = Loop()
        unconfined.S(true)
        unconfined.P(true)
        assertEquals(0, unconfined.shutdowns)
    }
}
