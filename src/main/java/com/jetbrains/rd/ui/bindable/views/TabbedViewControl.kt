/*
 * Binds a tabbed model control to a Swing tabbed pane and keeps the tab list and selected index in
 * sync both ways. Model list events insert, replace or remove pane tabs and then reapply the model
 * selection. Pane selection changes are written to the model, and model selection changes are
 * written to the pane. All three handlers share one reentrancy guard, so a change made by one side
 * does not trigger the opposite handler.
 */
package com.jetbrains.rd.ui.bindable.views

import com.intellij.openapi.project.Project
import com.intellij.openapi.rd.createNestedDisposable
import com.intellij.ui.TabbedPaneWrapper
import com.jetbrains.ide.model.uiautomation.BeTab
import com.jetbrains.ide.model.uiautomation.BeTabbedControl
import com.jetbrains.rd.platform.util.noReenter
import com.jetbrains.rd.ui.bindable.ViewBinder
import com.jetbrains.rd.ui.bindable.getView
import com.jetbrains.rd.ui.bindable.views.utils.BeComponents
import com.jetbrains.rd.ui.bindable.views.utils.getLabelText
import com.jetbrains.rd.ui.icons.toIdeaIcon
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.reactive.IViewableList
import com.jetbrains.rd.util.reactive.valueOrDefault
import java.awt.Dimension
import javax.swing.JComponent

internal class TabbedViewControl(private val project: Project) : ViewBinder<BeTabbedControl> {
    override fun bind(viewModel: BeTabbedControl, lifetime: Lifetime): JComponent {
        val tabbedWrapper = TabbedPaneWrapper(lifetime.createNestedDisposable())
        // Shared guard so model and UI updates don't echo back into each other
        val bindableReentrancyGuard = Any()

        viewModel.tabs.advise(lifetime) {
            noReenter(bindableReentrancyGuard) {
                when (it) {
                    is IViewableList.Event.Update -> {
                        // An Update is applied as a remove followed by an insert at the same
                        // index, so the replaced tab's view is built again.
                        tabbedWrapper.removeTabAt(it.index)
                        addTab(tabbedWrapper, it.newValue, it.index, lifetime)
                    }
                    is IViewableList.Event.Add -> addTab(tabbedWrapper, it.newValue, it.index, lifetime)
                    is IViewableList.Event.Remove -> tabbedWrapper.removeTabAt(it.index)
                }

                // The model selection is reapplied after every list change and falls back to 0
                // when unset; for example, index 2 is skipped while the pane has only 2 tabs.
                val selectedIndex = viewModel.selectedIndex.valueOrDefault(0)
                if (selectedIndex < tabbedWrapper.tabCount)
                    tabbedWrapper.selectedIndex = selectedIndex
            }
        }
        tabbedWrapper.addChangeListener {
            noReenter(bindableReentrancyGuard) {
                val selectedIndex = tabbedWrapper.selectedIndex
                // Swing reports -1 when no tab is selected, for instance after the last tab is
                // removed, and that value is not written to the model.
                if (selectedIndex < 0)
                    return@noReenter

                if (selectedIndex < viewModel.tabs.size)
                    viewModel.selectedIndex.set(selectedIndex)
            }
        }

        viewModel.selectedIndex.advise(lifetime) { index ->
            noReenter(bindableReentrancyGuard) {
                // An index past the existing tabs is ignored here and is applied later by the list
                // handler once enough tabs exist.
                if (index >= tabbedWrapper.tabCount)
                    return@noReenter

                tabbedWrapper.selectedIndex = index
            }
        }

        return BeComponents.getNewGridInstance().apply {
            add(tabbedWrapper.component, getDefaultFilledGridConstraints())
            minimumSize = Dimension(300, 60)
        }
    }

    private fun addTab(tabbedControl: TabbedPaneWrapper, tab: BeTab, index: Int, lifetime: Lifetime) {
        // The tab's view is built under the binding lifetime, and the icon is added only when the
        // model supplies one.
        tabbedControl.insertTab(getLabelText(tab.tabName), tab.tabName.icon.value?.toIdeaIcon(project), getView(tab.content, lifetime, project), null, index)
    }
}
