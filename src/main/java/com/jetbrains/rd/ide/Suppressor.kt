/*
 * Counts active suppression requests, each tied to a lifetime, and exposes "none active" as a
 * reactive view; forceRelease clears every request at once.
 */
package com.jetbrains.rd.ide

import com.intellij.util.application
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.reactive.IPropertyView
import com.jetbrains.rd.util.reactive.Property
import com.jetbrains.rd.util.reactive.map

class Suppressor {
  private val requests = Property(0)

  // True while no suppression request is active
  val released: IPropertyView<Boolean> = requests.map { it == 0 }

  fun shouldSuppress(): Boolean {
    application.assertIsDispatchThread()
    return !released.value
  }

  fun suppress(lifetime: Lifetime) {
    // The count rises when the lifetime starts and falls when it ends, so overlapping lifetimes
    // keep suppression on until the last one ends.
    lifetime.bracket({
      application.assertIsDispatchThread()
      requests.value++
    }, {
      application.assertIsDispatchThread()
      require(requests.value >= 0) { "" }
      // After forceRelease the count may already be zero, so this guard keeps it from going
      // negative.
      if (requests.value != 0) requests.value--
    })
  }

  fun onRelease(lifetime: Lifetime, handler: () -> Unit) {
    released.change.advise(lifetime) {
      application.assertIsDispatchThread()
      // The handler runs only when the state changes to released.
      if (it) handler()
    }
  }

  fun forceRelease(): Boolean {
    application.assertIsDispatchThread()
    // Setting the count to zero makes released true, which triggers the onRelease handlers.
    requests.set(0)
    return released.value
  }
}
