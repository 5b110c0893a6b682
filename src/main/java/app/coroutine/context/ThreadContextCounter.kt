/*
 * Fold step that yields 0 with no ThreadContextElement, the element itself when there is exactly
 * one, and their count when there are more.
 */
package app.coroutine.context

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.ThreadContextElement

object ThreadContextCounter : (Any?, CoroutineContext.Element) -> Any? {
    override fun invoke(accumulator: Any?, element: CoroutineContext.Element): Any? =
        if (element is ThreadContextElement<*>) {
            // A stored element counts as 1, so a second match yields 2.
            val currentCount = (accumulator as? Int) ?: 1
            if (currentCount == 0) {
                element
            } else {
                currentCount + 1
            }
        } else {
            accumulator
        }
}
