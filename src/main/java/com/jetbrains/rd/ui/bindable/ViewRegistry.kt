/*
 * Chooses the Swing view for a model control by its runtime type and keeps one registry per
 * project that supplies list-item renderers. Views are bound for a lifetime, and their
 * subscriptions to the model last as long as it does. A tabbed control or span grid view asks
 * getView again for each child, so nesting follows the model tree.
 */
package com.jetbrains.rd.ui.bindable

import com.intellij.openapi.project.Project
import com.jetbrains.ide.model.uiautomation.BeAbstractText
import com.jetbrains.ide.model.uiautomation.BeComboBox
import com.jetbrains.ide.model.uiautomation.BeControl
import com.jetbrains.ide.model.uiautomation.BeSpanGrid
import com.jetbrains.ide.model.uiautomation.BeTabbedControl
import com.jetbrains.rd.ui.bindable.views.SpanGridViewControl
import com.jetbrains.rd.ui.bindable.views.TabbedViewControl
import com.jetbrains.rd.ui.bindable.views.TextViewControl
import com.jetbrains.rd.ui.bindable.views.customControls.CustomComboBoxControl
import com.jetbrains.rd.ui.bindable.views.listControl.ITreeGridRenderer
import com.jetbrains.rd.ui.bindable.views.listControl.TextItemRenderer
import com.jetbrains.rd.util.lifetime.Lifetime
import java.util.WeakHashMap
import javax.swing.JComponent

/**
 * Builds a component that reflects viewModel and stays subscribed to it until lifetime ends.
 */
interface ViewBinder<T : BeControl> {
    fun bind(viewModel: T, lifetime: Lifetime): JComponent
}

/** Creates the Swing view of [control], bound to it for [lifetime]. */
fun getView(control: BeControl, lifetime: Lifetime, project: Project): JComponent = when (control) {
    is BeSpanGrid -> SpanGridViewControl(project).bind(control, lifetime)
    is BeTabbedControl -> TabbedViewControl(project).bind(control, lifetime)
    is BeComboBox -> CustomComboBoxControl(control, project, lifetime)
    is BeAbstractText -> TextViewControl().bind(control, lifetime)
    else -> throw IllegalArgumentException("No view for ${control::class.simpleName}")
}

/**
 * Without its own JVM name, this extension would compile to the same static getView(BeControl,
 * Lifetime, Project) signature as the function above and clash with it.
 */
@JvmName("getControlView")
fun BeControl.getView(lifetime: Lifetime, project: Project) = getView(this, lifetime, project)

/**
 * Only getInstance creates registries.
 */
class ViewRegistry private constructor() {
    /** The renderer that keeps list items of [control]'s kind up to date, or null when there is none. */
    fun getRenderer(control: BeControl): ITreeGridRenderer? = if (control is BeAbstractText) TextItemRenderer else null

    companion object {
        /**
         * Keyed weakly, so an entry goes once nothing else holds its project.
         */
        private val instances = WeakHashMap<Project, ViewRegistry>()

        /**
         * Returns the same registry for the same project on every call.
         */
        fun getInstance(project: Project): ViewRegistry = instances.getOrPut(project) { ViewRegistry() }
    }
}
