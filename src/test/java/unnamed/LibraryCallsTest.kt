/*
 * Pins down the behaviour callers rely on in useResource: it returns the block's result and closes
 * the resource. A close failure is added as suppressed to a block failure, and is thrown on its
 * own after a block succeeds. Further tests check ClosedRange's default contains and isEmpty on a
 * range that the caller implements.
 */
package unnamed

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Test

class LibraryCallsTest {
    /**
     * Records that close ran, then throws the given failure if there is one, so close can fail
     * after the block.
     */
    private class Resource(private val closeFailure: Exception? = null) : AutoCloseable {
        var closed = false
        override fun close() {
            closed = true
            closeFailure?.let { throw it }
        }
    }

    // The caller hands in its own implementation of the interface.
    private class Episodes(override val start: Int, override val endInclusive: Int) : ClosedRange<Int>

    @Test
    fun useResourceGivesTheResultAndCloses() {
        val resource = Resource()
        assertEquals("read", resource.useResource { "read" })
        assertTrue(resource.closed)
    }

    @Test
    fun useResourceKeepsTheBlockFailureAndSuppressesTheCloseFailure() {
        val closeFailure = IllegalStateException("close")
        val blockFailure = IllegalArgumentException("block")
        try {
            Resource(closeFailure).useResource { throw blockFailure }
            fail()
        } catch (e: IllegalArgumentException) {
            assertSame(blockFailure, e)
            // The close failure must ride along as the single suppressed exception, not replace
            // the block's failure.
            assertSame(closeFailure, e.suppressed.single())
        }
    }

    @Test
    fun useResourceThrowsTheCloseFailureAfterASuccess() {
        val closeFailure = IllegalStateException("close")
        try {
            Resource(closeFailure).useResource { "read" }
            fail()
        } catch (e: IllegalStateException) {
            assertSame(closeFailure, e)
        }
    }

    @Test
    fun closedRangeContainsBothEndsAndIsEmptyWhenReversed() {
        val range = Episodes(1, 5)
        assertTrue(1 in range)
        assertTrue(5 in range)
        assertFalse(0 in range)
        assertFalse(6 in range)
        assertFalse(range.isEmpty())
        // ClosedRange's default isEmpty is start > endInclusive, so 5..1 is empty while contains
        // checks both ends inclusively.
        assertTrue(Episodes(5, 1).isEmpty())
    }
}
