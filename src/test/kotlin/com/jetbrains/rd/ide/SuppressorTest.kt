/*
 * Tests a suppressor that stays on while any suppress request's lifetime lives. It must call its
 * release handlers once per release, whether the last request ends or a release is forced. It must
 * also throw when used off the event thread.
 */
package com.jetbrains.rd.ide

import com.jetbrains.rd.util.lifetime.LifetimeDefinition
import javax.swing.SwingUtilities
import org.junit.jupiter.api.Assertions.*
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.assertThrows

class SuppressorTest {
    @Test
    fun `suppresses while a request lives and releases once`() = SwingUtilities.invokeAndWait {
        val suppressor = Suppressor()
        var releases = 0
        // This lifetime is never ended, so the handler stays registered for both releases.
        suppressor.onRelease(LifetimeDefinition()) { releases++ }
        val (first, second) = List(2) { LifetimeDefinition().also(suppressor::suppress) }
        first.terminate()
        // One of the two requests is still alive.
        assertTrue(suppressor.shouldSuppress())
        second.terminate()
        assertFalse(suppressor.shouldSuppress())
        // Two requests ending give a single release.
        assertEquals(1, releases)

        val (third, fourth) = List(2) { LifetimeDefinition().also(suppressor::suppress) }
        // Forcing with live requests reports true and releases once more.
        assertTrue(suppressor.forceRelease())
        assertEquals(2, releases)
        third.terminate()
        fourth.terminate()
        // The forced-out requests ending late must not cancel a fresh request.
        suppressor.suppress(LifetimeDefinition())
        assertTrue(suppressor.shouldSuppress())
    }

    @Test
    fun `fails off the event thread`() {
        // IllegalStateException is what Kotlin's check throws.
        assertThrows<IllegalStateException> { Suppressor().shouldSuppress() }
    }
}
