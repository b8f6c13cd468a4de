package com.jetbrains.rd.ui.bindable.views.customControls

import com.jetbrains.ide.model.uiautomation.BeComboBox
import com.jetbrains.ide.model.uiautomation.BeControlWithEditableText
import com.jetbrains.rdclient.ui.bindableUi.views.utils.addExtensions
import javax.swing.JComponent
import javax.swing.JTextField
import kotlin.jvm.internal.Ref

internal class EditorTextSync(
    private val control: CustomComboBoxControl,
    private val editorComponent: Ref.ObjectRef<*>,
    private val beComboBox: BeComboBox
) : (String) -> Unit {
    override fun invoke(it: String) {
        if (control.lock) {
            (editorComponent.element as JTextField).repaint()
            return
        }
        control.lock = true
        val index = control.selectedIndex
        if (index < 0 || (beComboBox.selectedIndex.value as Number).toInt() < 0) {
            val text = (editorComponent.element as JTextField).text
            beComboBox.text.set(text)
        }
        control.lock = false
        addExtensions((beComboBox as BeControlWithEditableText), control as JComponent, control.lifetime, control.project)
    }
}
