/*
 * Forwards add and remove events from a reactive BeControl list to the Swing combo box model as
 * one-row interval notifications. On add, it also registers a ComboBoxModelUpdate for that index
 * with the control's renderer, scoped to the given lifetime.
 */
package com.jetbrains.rd.ui.bindable.views.customControls

import com.intellij.openapi.project.Project
import com.jetbrains.ide.model.uiautomation.BeControl
import com.jetbrains.rd.ui.bindable.ViewRegistry
import com.jetbrains.rd.ui.bindable.views.listControl.ITreeGridRenderer
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.reactive.AddRemove

internal class ComboBoxModelListener(
    val model: CustomComboBoxControl.ComboBoxModel,
    private val project: Project,
    private val lifetime: Lifetime
) : (AddRemove, Int, BeControl) -> Unit {
    override fun invoke(e: AddRemove, i: Int, control: BeControl) {
        if (e == AddRemove.Remove) {
            model.fireIntervalRemoved(model, i, i)
        }
        if (e != AddRemove.Add) return
        model.fireIntervalAdded(model, i, i)
        // Controls without a registered renderer stop here, after the added row has already been
        // announced.
        val renderer: ITreeGridRenderer = ViewRegistry.getInstance(project).getRenderer(control) ?: return
        renderer.addUpdate(control, lifetime, ComboBoxModelUpdate(this, i))
    }
}
