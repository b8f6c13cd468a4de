package com.jetbrains.rd.platform.util

private val activeGuards = ThreadLocal.withInitial { HashSet<Any>() }

/** Runs [action] unless an action with the same [guard] is already running on this thread. */
fun noReenter(guard: Any, action: () -> Unit) {
    val guards = activeGuards.get()
    if (!guards.add(guard)) return
    try {
        action()
    } finally {
        guards.remove(guard)
    }
}
