/*
 * Plays the host: it builds a tabbed control whose first tab is a grid holding a labelled editable
 * combo box, and whose second tab is plain text. It then asks getView for the Swing tree and shows
 * it in a frame. The frame's closing ends the lifetime that all bindings share.
 */
package com.jetbrains.rd.ui.bindable.example

import com.intellij.openapi.project.Project
import com.jetbrains.ide.model.uiautomation.*
import com.jetbrains.rd.ui.bindable.getView
import com.jetbrains.rd.util.lifetime.LifetimeDefinition
import java.awt.event.WindowAdapter
import java.awt.event.WindowEvent
import javax.swing.*

/** Does the host's part: builds a model, asks for its view and shows it until the window closes. */
fun main() = SwingUtilities.invokeLater {
    // Local builders: cells align Default, and rows size to fit their content.
    fun text(value: String) = BeAbstractText().apply { text.set(value) }
    fun cell(control: BeControl, size: BeSizingType, span: Int = 1) =
        BeSpanCell(span, BeSpanCellContent(control, BeSpanSize(size), BeAlignment.Default))
    fun row(vararg cells: BeSpanCell) = BeSpanRowElement(BeSpanSize(BeSizingType.Fit)).apply { content.set(cells.toList()) }

    val comboBox = BeComboBox().apply {
        // Matched by the label's target below, so the label's mnemonic focuses this combo box.
        controlId.set("name")
        items.add(text("Alice"))
        items.add(text("Bob"))
    }
    // After the "&" is dropped the label reads "Name", and shortcutIndex 0 picks 'N' as its
    // mnemonic.
    val label = text("&Name").apply { shortcutIndex.set(0); target.set("name") }
    val grid = BeSpanGrid(listOf(BeSpanSize(BeSizingType.Fit), BeSpanSize(BeSizingType.Fill)), BeMargin(4, 4, 4, 4)).apply {
        items.set(listOf(
            row(cell(label, BeSizingType.Fit), cell(comboBox, BeSizingType.Fill)),
            row(cell(text("Pick or type a name."), BeSizingType.Fit, span = 2))))
    }
    val tabbed = BeTabbedControl().apply {
        tabs.add(BeTab(text("Person"), grid))
        tabs.add(BeTab(text("About"), text("Views bound to the model.")))
    }

    // Ended when the window closes, which drops every model subscription the views made.
    val lifetime = LifetimeDefinition()
    JFrame("Bindable views").apply {
        // windowClosed fires only when the window is disposed, so DISPOSE_ON_CLOSE is what lets
        // the lifetime end.
        defaultCloseOperation = WindowConstants.DISPOSE_ON_CLOSE
        addWindowListener(object : WindowAdapter() {
            override fun windowClosed(e: WindowEvent) = lifetime.terminate()
        })
        contentPane.add(getView(tabbed, lifetime, Project()))
        pack()
        isVisible = true
    }
}
