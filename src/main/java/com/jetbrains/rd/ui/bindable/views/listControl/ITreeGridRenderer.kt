/*
 * Lets a list view learn when an item's displayed content changes so it can repaint that item. The
 * only implementation watches a text's value.
 */
package com.jetbrains.rd.ui.bindable.views.listControl

import com.jetbrains.ide.model.uiautomation.BeAbstractText
import com.jetbrains.ide.model.uiautomation.BeControl
import com.jetbrains.rd.util.lifetime.Lifetime

interface ITreeGridRenderer {
    /** Calls [update] whenever what [control] shows changes, while [lifetime] lasts. */
    fun addUpdate(control: BeControl, lifetime: Lifetime, update: () -> Unit)
}

internal object TextItemRenderer : ITreeGridRenderer {
    /**
     * The cast throws for any other control; ViewRegistry hands this renderer only BeAbstractText.
     * Advising change skips the initial value.
     */
    override fun addUpdate(control: BeControl, lifetime: Lifetime, update: () -> Unit) =
        (control as BeAbstractText).text.change.advise(lifetime) { update() }
}
