package app.coroutine.context

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.ThreadContextElement

/**
 * The saved state of several thread context elements: ThreadContextUpdater fills one slot per
 * element, updateThreadContext restores them.
 */
class ThreadState(@JvmField val context: CoroutineContext, n: Int) {
    /**
     * values[i] is the state saved for elements[i]; both arrays hold n slots, one per element.
     */
    @JvmField
    val values = arrayOfNulls<Any?>(n)

    @JvmField
    val elements = arrayOfNulls<ThreadContextElement<Any?>>(n)

    @JvmField
    var index = 0
}
