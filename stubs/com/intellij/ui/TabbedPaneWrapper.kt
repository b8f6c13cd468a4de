// Stand-in for the IDE platform's tabbed pane wrapper: a JTabbedPane.
package com.intellij.ui

import com.intellij.openapi.Disposable
import java.awt.Component
import javax.swing.Icon
import javax.swing.JTabbedPane
import javax.swing.event.ChangeListener

/**
 * This stub ignores parentDisposable; the platform's wrapper ties its own disposal to it.
 */
@Suppress("UNUSED_PARAMETER")
class TabbedPaneWrapper(parentDisposable: Disposable) {
    val component = JTabbedPane()
    val tabCount get() = component.tabCount
    var selectedIndex
        get() = component.selectedIndex
        set(value) { component.selectedIndex = value }

    fun insertTab(title: String, icon: Icon?, content: Component, tip: String?, index: Int) =
        component.insertTab(title, icon, content, tip, index)

    fun removeTabAt(index: Int) = component.removeTabAt(index)

    fun addChangeListener(listener: ChangeListener) = component.addChangeListener(listener)
}
