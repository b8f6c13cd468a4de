/*
 * Pushes text-field edits into the BeComboBox text property when either side lacks a selection. It
 * uses the control's lock flag to skip re-entrant calls, then reapplies extensions.
 */
package com.jetbrains.rd.ui.bindable.views.customControls

import com.jetbrains.ide.model.uiautomation.BeComboBox
import com.jetbrains.rdclient.ui.bindableUi.views.utils.addExtensions
import javax.swing.JTextField

internal class EditorTextSync(
    private val control: CustomComboBoxControl,
    private val editorComponent: JTextField,
    private val beComboBox: BeComboBox
) : (String) -> Unit {
    override fun invoke(it: String) {
        if (control.lock) {
            editorComponent.repaint()
            return
        }
        control.lock = true
        // A negative index on either side means nothing is selected, so the typed text stands as
        // the value.
        if (control.selectedIndex < 0 || beComboBox.selectedIndex.value < 0) {
            beComboBox.text.set(editorComponent.text)
        }
        control.lock = false
        addExtensions(beComboBox, control, control.lifetime, control.project)
    }
}
