/*
 * Presents a BeComboBox as an editable Swing combo box whose list model keeps no state and reads
 * items, selection and text straight from the model. Item additions and removals reach Swing
 * through ComboBoxModelListener, and a change of selectedIndex refreshes the selection. The
 * editor's text and the model's text are copied both ways, and the lock flag stops each copy from
 * echoing back.
 */
package com.jetbrains.rd.ui.bindable.views.customControls

import com.intellij.openapi.project.Project
import com.jetbrains.ide.model.uiautomation.BeComboBox
import com.jetbrains.ide.model.uiautomation.BeControl
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.reactive.adviseAddRemove
import javax.swing.AbstractListModel
import javax.swing.JComboBox
import javax.swing.JTextField
import javax.swing.event.DocumentEvent
import javax.swing.event.DocumentListener

/** An editable combo box over the items of [beComboBox], kept in step with it for [lifetime]. */
internal class CustomComboBoxControl(
    private val beComboBox: BeComboBox,
    val project: Project,
    val lifetime: Lifetime
) : JComboBox<BeControl>() {
    // Set while the editor text and the model's text are being synced, so neither echoes back
    var lock = false

    /**
     * Every call reads beComboBox, so the view can never hold items the model lacks.
     */
    inner class ComboBoxModel : AbstractListModel<BeControl>(), javax.swing.ComboBoxModel<BeControl> {
        override fun getSize() = beComboBox.items.size
        override fun getElementAt(index: Int) = beComboBox.items[index]
        // With nothing selected, the selected item is the typed text
        override fun getSelectedItem(): Any = beComboBox.items.getOrNull(beComboBox.selectedIndex.value) ?: beComboBox.text.value
        override fun setSelectedItem(item: Any?) {
            if (item is String) beComboBox.text.set(item)
            // Items are BeControls, so a typed String gives index -1 and clears the selection.
            // Picking an item keeps the text and selects its index.
            beComboBox.selectedIndex.set(beComboBox.items.indexOf(item))
        }

        /**
         * Made public so the listener and update classes outside this model can fire list events.
         */
        public override fun fireIntervalAdded(source: Any?, index0: Int, index1: Int) = super.fireIntervalAdded(source, index0, index1)
        public override fun fireIntervalRemoved(source: Any?, index0: Int, index1: Int) = super.fireIntervalRemoved(source, index0, index1)
        public override fun fireContentsChanged(source: Any?, index0: Int, index1: Int) = super.fireContentsChanged(source, index0, index1)
    }

    init {
        val comboBoxModel = ComboBoxModel()
        model = comboBoxModel
        setEditable(true)
        // The model's add and remove events are forwarded as Swing list events, with an update
        // arriving as a removal then an addition.
        beComboBox.items.adviseAddRemove(lifetime, ComboBoxModelListener(comboBoxModel, project, lifetime))
        // Index -1 to -1 is the Swing combo-box signal for a changed selection. Advising change
        // rather than the property skips the call for the initial value.
        beComboBox.selectedIndex.change.advise(lifetime) { comboBoxModel.fireContentsChanged(comboBoxModel, -1, -1) }

        // The default combo box editor's component is a JTextField, so the cast holds unless
        // another editor is installed.
        val editorComponent = editor.editorComponent as JTextField
        val textSync = EditorTextSync(this, editorComponent, beComboBox)
        // Every kind of document edit passes the editor's whole current text to textSync.
        editorComponent.document.addDocumentListener(object : DocumentListener {
            override fun insertUpdate(e: DocumentEvent) = textSync(editorComponent.text)
            override fun removeUpdate(e: DocumentEvent) = textSync(editorComponent.text)
            override fun changedUpdate(e: DocumentEvent) = textSync(editorComponent.text)
        })
        // Runs at once too, so the editor starts out showing the model's text.
        beComboBox.text.advise(lifetime) {
            // The equality check avoids rewriting identical text, which would fire document events
            // and sync the same value back.
            if (!lock && it != editorComponent.text) {
                lock = true
                editorComponent.text = it
                lock = false
            }
        }
    }
}
