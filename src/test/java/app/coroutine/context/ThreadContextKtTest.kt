/*
 * Tests prepareThreadContext and updateThreadContext from this package with logging elements.
 * Given a context, prepare runs every ThreadContextElement's update and returns the saved state.
 * Passing that state to updateThreadContext restores the elements in reverse order. Non-element
 * entries are ignored, and an empty context yields EMPTY_MARKER.
 */
package app.coroutine.context

import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.ThreadContextElement
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ThreadContextKtTest {

    // A context element that logs what it sets and restores on the thread.
    private class Tag(val name: String, val log: MutableList<String>) : ThreadContextElement<String> {
        /**
         * Each Tag gets its own key, so "a" and "b" both stay in the context instead of "b"
         * replacing "a".
         */
        override val key = object : CoroutineContext.Key<Tag> {}

        override fun updateThreadContext(context: CoroutineContext): String {
            log.add("set $name")
            // The returned value is the state that restore receives, so the log shows whose state
            // came back.
            return "old $name"
        }

        override fun restoreThreadContext(context: CoroutineContext, oldState: String) {
            log.add("restore $oldState")
        }
    }

    @Test
    fun setsEveryElementAndRestoresInReverse() {
        val log = mutableListOf<String>()
        // CoroutineName is not a ThreadContextElement, so it writes nothing to the log.
        val context = Tag("a", log) + CoroutineName("not an element") + Tag("b", log)
        val state = prepareThreadContext(context, null)
        updateThreadContext(context, state)
        // "b" is restored before "a", the reverse of the order they were set in.
        assertEquals(listOf("set a", "set b", "restore old b", "restore old a"), log)
    }

    @Test
    fun oneElementKeepsItsOwnStateAndNoneGivesTheMarker() {
        val log = mutableListOf<String>()
        val context = CoroutineName("x") + Tag("a", log)
        val state = prepareThreadContext(context, null)
        // With a single element, the state is that element's own value.
        assertEquals("old a", state)
        updateThreadContext(context, state)
        assertEquals(listOf("set a", "restore old a"), log)

        val none = prepareThreadContext(EmptyCoroutineContext, null)
        assertSame(EMPTY_MARKER, none)
        // Restoring with the marker must not throw.
        updateThreadContext(EmptyCoroutineContext, none)
    }
}
