/*
 * Fold step that applies each ThreadContextElement to the ThreadState's context, storing the
 * element and its returned old value at the next index so they can be restored later.
 */
package app.coroutine.context

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.ThreadContextElement

object ThreadContextUpdater : (Any?, CoroutineContext.Element) -> Any? {
    override fun invoke(accumulator: Any?, element: CoroutineContext.Element): Any? {
        val state = accumulator as ThreadState

        if (element is ThreadContextElement<*>) {
            val oldValue = element.updateThreadContext(state.context)
            state.values[state.index] = oldValue
            state.elements[state.index] = element as ThreadContextElement<Any?>
            state.index += 1
        }

        return state
    }
}
