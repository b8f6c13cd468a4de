package com.jetbrains.rd.ui.bindable.views.utils

import com.jetbrains.ide.model.uiautomation.BeAbstractText
import com.jetbrains.ide.model.uiautomation.BeMargin
import java.awt.GridBagConstraints
import java.awt.GridBagLayout
import java.awt.event.KeyEvent
import javax.swing.JPanel

enum class BeMarginDirection { L, T, R, B }

/** The margin on one side as a MigLayout gap. */
fun marginTypeToString(margin: BeMargin, direction: BeMarginDirection): String {
    val pixels = when (direction) {
        BeMarginDirection.L -> margin.left
        BeMarginDirection.T -> margin.top
        BeMarginDirection.R -> margin.right
        BeMarginDirection.B -> margin.bottom
    }
    return "${pixels}px"
}

/** The text as shown: its first '&' marks the shortcut and is not shown. */
fun getLabelText(text: BeAbstractText) = text.text.value.replaceFirst("&", "")

/** The key code of the shown character at shortcutIndex. */
val BeAbstractText.labelShortcut get() = KeyEvent.getExtendedKeyCodeForChar(getLabelText(this)[shortcutIndex.value].code)

object BeComponents {
    fun getNewGridInstance() = GridPanel()

    class GridPanel : JPanel(GridBagLayout()) {
        /** Constraints under which the one child fills the panel. */
        fun getDefaultFilledGridConstraints() =
            GridBagConstraints().apply { fill = GridBagConstraints.BOTH; weightx = 1.0; weighty = 1.0 }
    }
}
