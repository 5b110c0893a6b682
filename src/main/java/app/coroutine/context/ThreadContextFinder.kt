/*
 * Fold step that keeps the first ThreadContextElement it meets and ignores every later element,
 * giving null when none exists.
 */
package app.coroutine.context

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.ThreadContextElement

object ThreadContextFinder : (Any?, CoroutineContext.Element) -> Any? {
    override fun invoke(accumulator: Any?, element: CoroutineContext.Element): Any? =
        accumulator ?: (element as? ThreadContextElement<*>)
}
