// Stand-in for the IDE platform's application: only its event-thread check.
package com.intellij.util

import javax.swing.SwingUtilities

class Application {
    fun assertIsDispatchThread() =
        check(SwingUtilities.isEventDispatchThread()) { "Access is allowed from the event dispatch thread only" }
}

val application = Application()
