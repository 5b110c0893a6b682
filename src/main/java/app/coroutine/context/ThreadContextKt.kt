/*
 * Sets up and restores thread-local state for every ThreadContextElement in a coroutine context.
 * prepareThreadContext returns a token: EMPTY_MARKER when there are none, the lone element's
 * returned old value when there is one, or a ThreadState filled by ThreadContextUpdater when there
 * are several. updateThreadContext takes that token back and restores each element.
 */
package app.coroutine.context

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.ThreadContextElement

val EMPTY_MARKER: ValidationException = ValidationException(
    "NO_THREAD_ELEMENTS",
    0,
)

fun prepareThreadContext(
    coroutineContext: CoroutineContext,
    oldState: Any?,
): Any? {
    val count = oldState ?: coroutineContext.fold(0, ThreadContextCounter)
    return when (count) {
        0 -> EMPTY_MARKER
        is Int -> coroutineContext.fold(
            initial = ThreadState(coroutineContext, count),
            operation = ThreadContextUpdater,
        )
        else -> (count as ThreadContextElement<*>).updateThreadContext(coroutineContext)
    }
}

fun updateThreadContext(
    coroutineContext: CoroutineContext,
    oldState: Any?,
) {
    when (oldState) {
        EMPTY_MARKER -> {}
        is ThreadState -> {
            // Restores in reverse order of the updates, so the element applied last is undone
            // first.
            var index = oldState.elements.size - 1
            while (index >= 0) {
                val coroutineState = oldState.elements[index]!!
                coroutineState.restoreThreadContext(coroutineContext, oldState.values[index])
                index--
            }
        }
        else -> {
            val currentState = coroutineContext.fold(null, ThreadContextFinder)
                as ThreadContextElement<Any?>
            currentState.restoreThreadContext(coroutineContext, oldState)
        }
    }
}
