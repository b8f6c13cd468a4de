package com.jetbrains.rdclient.ui.bindableUi.views.utils

import com.intellij.openapi.project.Project
import com.jetbrains.ide.model.uiautomation.BeControl
import com.jetbrains.ide.model.uiautomation.BeControlWithEditableText
import com.jetbrains.rd.util.lifetime.Lifetime
import javax.swing.JComponent

/** True when the control's view draws a focus border around its content. */
fun BeControl.contentHasFocusBorder() = this is BeControlWithEditableText

/** Puts the control's extensions on the component as client properties while [lifetime] lasts. */
@Suppress("UNUSED_PARAMETER")
fun addExtensions(control: BeControl, component: JComponent, lifetime: Lifetime, project: Project) {
    for ((name, extension) in control.extensions) {
        component.putClientProperty(name, extension)
        lifetime.onTermination { component.putClientProperty(name, null) }
    }
}
