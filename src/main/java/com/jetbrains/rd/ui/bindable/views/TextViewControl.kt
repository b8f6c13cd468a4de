/*
 * Shows a model text as a label inside a transparent panel, refreshing the label whenever the text
 * changes.
 */
package com.jetbrains.rd.ui.bindable.views

import com.jetbrains.ide.model.uiautomation.BeAbstractText
import com.jetbrains.rd.ui.bindable.ViewBinder
import com.jetbrains.rd.ui.bindable.views.utils.getLabelText
import com.jetbrains.rd.util.lifetime.Lifetime
import java.awt.BorderLayout
import javax.swing.JComponent
import javax.swing.JLabel
import javax.swing.JPanel

/** A panel whose first child is the label showing the text. */
internal class TextViewControl : ViewBinder<BeAbstractText> {
    override fun bind(viewModel: BeAbstractText, lifetime: Lifetime): JComponent {
        val label = JLabel()
        // advise runs once at once with the current text, then on each change until lifetime ends.
        viewModel.text.advise(lifetime) { label.text = getLabelText(viewModel) }
        return JPanel(BorderLayout()).apply {
            // Transparent so the background of the tab or grid cell shows through.
            isOpaque = false
            add(label)
        }
    }
}
