// Stand-in for the IDE platform's bridge from lifetimes to disposables.
package com.intellij.openapi.rd

import com.intellij.openapi.Disposable
import com.jetbrains.rd.util.lifetime.Lifetime

/** A disposable that is disposed when the lifetime ends; [Disposable]s registered on it go with it. */
fun Lifetime.createNestedDisposable(): NestedDisposable = NestedDisposable().also { onTermination(it::dispose) }

class NestedDisposable : Disposable {
    private val children = ArrayList<Disposable>()

    fun register(child: Disposable) = children.add(child)

    override fun dispose() = children.asReversed().forEach { it.dispose() }
}
