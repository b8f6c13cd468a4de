/*
 * Models UI controls as reactive properties and lists that bound Swing views observe and write
 * back to. Every control inherits a controlId, and a text refers to another control through its
 * target, which holds that controlId. A span grid has one size per column and a list of rows. Each
 * row holds cells that can cover several columns. A combo box combines typed text with a list of
 * items and a selected index.
 */
package com.jetbrains.ide.model.uiautomation

import com.jetbrains.rd.util.BindableBase
import com.jetbrains.rd.util.reactive.OptProperty
import com.jetbrains.rd.util.reactive.Property
import com.jetbrains.rd.util.reactive.ViewableList

open class BeControl : BindableBase() {
    /**
     * Matched by BeAbstractText.target, as the example's "name" label shows, so it should be
     * unique among controls that texts target.
     */
    val controlId = Property("")
}

open class BeControlWithEditableText : BeControl() {
    val text = Property("")
}

class BeComboBox : BeControlWithEditableText() {
    val items = ViewableList<BeControl>()
    /**
     * -1 means nothing is selected; the combo box then shows and edits text instead of an item.
     */
    val selectedIndex = Property(-1)
}

/** A text; [shortcutIndex] is -1 when it has no shortcut, [target] the controlId of the control that it labels. */
open class BeAbstractText : BeControl() {
    val text = Property("")
    val shortcutIndex = Property(-1)
    val target = Property("")
    val icon = Property<BeIcon?>(null)

    /**
     * Default Swing renderers, such as the combo box list's, show an item by its toString, so
     * items appear as their text.
     */
    override fun toString() = text.value
}

/** An icon read from an image file. */
class BeIcon(val path: String)

enum class BeAlignment { Left, Right, Top, Bottom, Center, Stretch, Default, JustifiedDefault }

enum class BeSizingType { Fit, Fill }

/**
 * In the tests a Fit cell or row keeps its preferred size, while a Fill column or row takes the
 * remaining space.
 */
class BeSpanSize(val unit: BeSizingType)

/** Spacing in pixels on each side. */
class BeMargin(val left: Int, val top: Int, val right: Int, val bottom: Int)

class BeSpanGrid(val columns: List<BeSpanSize>, val intercellSpacing: BeMargin) : BeControl() {
    /**
     * Holds no rows until set; each set replaces all rows, and the view rebuilds from the new
     * list.
     */
    val items = OptProperty<List<BeSpanRowElement>>()
}

class BeSpanRowElement(val size: BeSpanSize) {
    val content = OptProperty<List<BeSpanCell>>()
}

/**
 * columnSpan counts the columns the cell covers; 2 in a two-column grid makes it full width.
 */
class BeSpanCell(val columnSpan: Int, val content: BeSpanCellContent)

class BeSpanCellContent(val content: BeControl, val size: BeSpanSize, val alignment: BeAlignment)

class BeTab(val tabName: BeAbstractText, val content: BeControl)

class BeTabbedControl : BeControl() {
    val tabs = ViewableList<BeTab>()
    /**
     * Unset until the host or the view picks a tab.
     */
    val selectedIndex = OptProperty<Int>()
}
