/*
 * Builds models, binds them through getView and checks in both directions that the Swing
 * components follow model changes. The tabbed, span-grid and combo-box views are covered, along
 * with the combo box's split between typed text and selected item. Grid geometry is checked after
 * a manual layout at a fixed size, since no window is shown.
 */
package com.jetbrains.rd.ui.bindable

import com.intellij.openapi.project.Project
import com.jetbrains.ide.model.uiautomation.*
import com.jetbrains.rd.util.lifetime.LifetimeDefinition
import java.awt.event.KeyEvent
import javax.swing.*
import javax.swing.event.ListDataEvent
import javax.swing.event.ListDataListener
import org.junit.jupiter.api.Assertions.*
import org.junit.jupiter.api.Test

class ViewsTest {
    /**
     * Never ended; JUnit creates a new test instance for each test, so each test gets its own.
     */
    private val lifetime = LifetimeDefinition()
    private val project = Project()

    private fun text(value: String) = BeAbstractText().apply { text.set(value) }
    private fun cell(control: BeControl, size: BeSizingType, span: Int = 1) =
        BeSpanCell(span, BeSpanCellContent(control, BeSpanSize(size), BeAlignment.Default))
    private fun row(size: BeSizingType, vararg cells: BeSpanCell) = BeSpanRowElement(BeSpanSize(size)).apply { content.set(cells.toList()) }

    @Test
    fun `tabs and selection follow the model both ways`() {
        val tabbed = BeTabbedControl()
        // The tabbed view is expected to wrap the tab pane as its first child.
        val pane = getView(tabbed, lifetime, project).getComponent(0) as JTabbedPane
        // Tabs are added after binding, so the view must follow later additions, not just the
        // initial list.
        listOf("A", "B", "C").forEach { tabbed.tabs.add(BeTab(text(it), text("$it content"))) }
        tabbed.tabs[1] = BeTab(text("X").apply { icon.set(BeIcon("x.png")) }, text("X content"))
        // The list goes A,B,C, then A,X,C after the replace, then X,C after the removal.
        tabbed.tabs.removeAt(0)
        assertEquals(listOf("X", "C"), (0 until pane.tabCount).map { pane.getTitleAt(it) })
        assertNotNull(pane.getIconAt(0))
        // A text's view is a panel whose first child is its label, as TextViewControl builds it.
        assertEquals("C content", ((pane.getComponentAt(1) as JPanel).getComponent(0) as JLabel).text)

        tabbed.selectedIndex.set(1)
        assertEquals(1, pane.selectedIndex)
        // Selecting in Swing must write the index back to the model.
        pane.selectedIndex = 0
        assertEquals(0, tabbed.selectedIndex.valueOrNull)
    }

    @Test
    fun `span grid lays out rows, spans, sizing and label targets`() {
        val comboBox = BeComboBox().apply { controlId.set("name") }
        val label = text("&Name").apply { shortcutIndex.set(0); target.set("name") }
        val wide = text("A text that spans both columns")
        // Columns are Fit then Fill, with 4 px spacing.
        val grid = BeSpanGrid(listOf(BeSpanSize(BeSizingType.Fit), BeSpanSize(BeSizingType.Fill)), BeMargin(4, 0, 0, 0))
        grid.items.set(listOf(
            row(BeSizingType.Fit, cell(label, BeSizingType.Fit), cell(comboBox, BeSizingType.Fill)),
            row(BeSizingType.Fit, cell(wide, BeSizingType.Fit, span = 2))))
        val panel = getView(grid, lifetime, project)
        panel.setSize(400, 200)
        // Nothing is shown on screen, so the size and layout must be applied by hand before
        // positions are read.
        panel.doLayout()
        // Cell views come in row order: the label, then the combo box, then the spanning text.
        val (labelView, combo, wideView) = panel.components

        val jLabel = (labelView as JPanel).getComponent(0) as JLabel
        assertEquals("Name", jLabel.text)
        // In "Name", index 0 is 'N', whose extended key code is VK_N.
        assertEquals(KeyEvent.VK_N, jLabel.displayedMnemonic)
        // The label's target "name" resolves to the combo box carrying that controlId.
        assertSame(combo, jLabel.labelFor)
        assertEquals(labelView.preferredSize, labelView.size)
        // the spanning text is wider than the label, so without its span the combo would start further right
        assertEquals(labelView.width + 4, combo.x)
        // The Fill column stretches the combo box to the panel's right edge at 400.
        assertEquals(400, combo.x + combo.width)
        assertEquals(combo.preferredSize.height, combo.height)
        assertEquals(0, wideView.x)
        // Rows are expected 4 px apart.
        assertEquals(combo.y + combo.height + 4, wideView.y)
        assertEquals(wideView.preferredSize, wideView.size)

        // Replacing the rows must drop the old views and leave one Fill row that takes the full
        // 200 px height.
        grid.items.set(listOf(row(BeSizingType.Fill, cell(text("Only"), BeSizingType.Fill))))
        panel.doLayout()
        assertEquals(200, panel.getComponent(0).height)
        assertEquals(1, panel.componentCount)
    }

    @Test
    fun `combo box items follow the model and renamed items repaint`() {
        val comboBox = BeComboBox()
        val alice = text("Alice")
        comboBox.items.add(alice)
        // A combo box's view is the JComboBox itself.
        val combo = getView(comboBox, lifetime, project) as JComboBox<*>
        val changed = mutableListOf<String>()
        // Registered after Alice was added, so only later changes are recorded.
        combo.model.addListDataListener(object : ListDataListener {
            override fun intervalAdded(e: ListDataEvent) { changed += "added ${e.index0}" }
            override fun intervalRemoved(e: ListDataEvent) { changed += "removed ${e.index0}" }
            override fun contentsChanged(e: ListDataEvent) { changed += "changed ${e.index0}" }
        })
        comboBox.items.add(text("Bob"))
        comboBox.items.removeAt(1)
        alice.text.set("Alicia")
        // Bob's addition and removal both happen at index 1, and renaming Alice repaints only
        // index 0.
        assertEquals(listOf("added 1", "removed 1", "changed 0"), changed)
        assertEquals(1, combo.itemCount)
        assertSame(alice, combo.getItemAt(0))
    }

    @Test
    fun `typed text reaches the model only while nothing is selected`() {
        val comboBox = BeComboBox().apply { items.add(text("Alice")) }
        val combo = getView(comboBox, lifetime, project) as JComboBox<*>
        val editor = combo.editor.editorComponent as JTextField
        // Setting the editor's text fires document events, which copy it into the model while
        // nothing is selected.
        editor.text = "Carol"
        assertEquals("Carol", comboBox.text.value)
        comboBox.text.set("Eve")
        assertEquals("Eve", editor.text)

        comboBox.selectedIndex.set(0)
        // Selecting item 0 makes the editor show that item.
        assertEquals("Alice", editor.text)
        editor.text = "Dave"
        // With an item selected, typing leaves the model's text alone.
        assertEquals("Eve", comboBox.text.value)

        combo.selectedItem = editor.text // what Enter in the editor does
        // A String selection sets the text to "Dave", and indexOf finds no such item, so the index
        // becomes -1.
        assertEquals(listOf(-1, "Dave", "Dave"), listOf(comboBox.selectedIndex.value, comboBox.text.value, editor.text))
    }
}
