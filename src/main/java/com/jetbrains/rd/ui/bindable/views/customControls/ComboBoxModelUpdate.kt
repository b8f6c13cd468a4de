package com.jetbrains.rd.ui.bindable.views.customControls

/** Repaints the combo box item at [index] when what it shows changes. */
internal class ComboBoxModelUpdate(private val listener: ComboBoxModelListener, private val index: Int) : () -> Unit {
    override fun invoke() = listener.model.fireContentsChanged(listener.model, index, index)
}
