// Stand-in for the rd reactive library's lifetimes: closings run in reverse order when the lifetime ends.
package com.jetbrains.rd.util.lifetime

open class Lifetime {
    private val closings = ArrayList<() -> Unit>()
    var isAlive = true
        private set

    fun onTermination(closing: () -> Unit) {
        if (isAlive) closings.add(closing) else closing()
    }

    /** Runs [opening] now and [closing] when the lifetime ends; does nothing on an ended lifetime. */
    fun <T> bracket(opening: () -> T, closing: () -> Unit): T? {
        if (!isAlive) return null
        return opening().also { closings.add(closing) }
    }

    protected fun terminateAll() {
        isAlive = false
        while (closings.isNotEmpty()) closings.removeAt(closings.lastIndex)()
    }

    companion object {
        val Eternal = Lifetime()
    }
}

/** A lifetime that its creator ends with [terminate]. */
class LifetimeDefinition : Lifetime() {
    fun terminate() = terminateAll()
}
