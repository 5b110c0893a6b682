/*
 * Checks that the second argument of createHandler decides whether messages sent through the
 * handler on the main looper are flagged asynchronous.
 */
package app.mainthread

import android.os.Looper
import android.os.Message
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MainThreadHandlerTest {

    @Test
    fun anAsyncHandlerMarksItsMessagesAsynchronous() {
        val async = MainThreadHandler.createHandler(Looper.getMainLooper(), true)
        val message = Message.obtain(async)
        // The 60 second delay keeps the message queued, so it is inspected before the looper can
        // run and recycle it.
        async.sendMessageDelayed(message, 60_000)
        assertTrue(message.isAsynchronous)

        val plain = MainThreadHandler.createHandler(Looper.getMainLooper(), false)
        val other = Message.obtain(plain)
        plain.sendMessageDelayed(other, 60_000)
        assertFalse(other.isAsynchronous)
    }
}
