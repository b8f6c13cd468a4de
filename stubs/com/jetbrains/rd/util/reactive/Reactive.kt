// Stand-in for the rd reactive library: signals, properties and viewable lists, called members only.
package com.jetbrains.rd.util.reactive

import com.jetbrains.rd.util.lifetime.Lifetime

interface ISource<T> {
    fun advise(lifetime: Lifetime, handler: (T) -> Unit)
}

class Signal<T> : ISource<T> {
    private val handlers = ArrayList<(T) -> Unit>()

    override fun advise(lifetime: Lifetime, handler: (T) -> Unit) {
        if (!lifetime.isAlive) return
        handlers.add(handler)
        lifetime.onTermination { handlers.remove(handler) }
    }

    fun fire(value: T) = handlers.toList().forEach { it(value) }
}

/** advise hands the current value, then each change. */
interface IPropertyView<T> : ISource<T> {
    val value: T
    val change: ISource<T>
}

class Property<T>(initial: T) : IPropertyView<T> {
    override val change = Signal<T>()
    override var value: T = initial
        set(newValue) {
            if (field == newValue) return
            field = newValue
            change.fire(newValue)
        }

    fun set(newValue: T) { value = newValue }

    override fun advise(lifetime: Lifetime, handler: (T) -> Unit) {
        handler(value)
        change.advise(lifetime, handler)
    }
}

/**
 * Here the mapped property subscribes for good and keeps a copied value. In the rd library, the
 * mapped view computes its value on access and subscribes only while advised.
 */
fun <T, R> IPropertyView<T>.map(transform: (T) -> R): IPropertyView<R> =
    Property(transform(value)).also { mapped -> change.advise(Lifetime.Eternal) { mapped.value = transform(it) } }

/** A property that may have no value yet: advise fires once a value is set. */
class OptProperty<T : Any> : ISource<T> {
    private val property = Property<T?>(null)
    val valueOrNull get() = property.value

    fun set(newValue: T) = property.set(newValue)

    override fun advise(lifetime: Lifetime, handler: (T) -> Unit) =
        property.advise(lifetime) { if (it != null) handler(it) }
}

fun <T : Any> OptProperty<T>.valueOrDefault(default: T) = valueOrNull ?: default

interface IViewableList<T : Any> : List<T> {
    sealed class Event<T>(val index: Int) {
        class Add<T>(index: Int, val newValue: T) : Event<T>(index)
        class Update<T>(index: Int, val oldValue: T, val newValue: T) : Event<T>(index)
        class Remove<T>(index: Int, val oldValue: T) : Event<T>(index)
    }

    /** Hands the present items as Add, then each change. */
    fun advise(lifetime: Lifetime, handler: (Event<T>) -> Unit)
}

class ViewableList<T : Any> : AbstractMutableList<T>(), IViewableList<T> {
    private val items = ArrayList<T>()
    private val changes = Signal<IViewableList.Event<T>>()

    override val size get() = items.size
    override fun get(index: Int) = items[index]

    override fun add(index: Int, element: T) {
        items.add(index, element)
        changes.fire(IViewableList.Event.Add(index, element))
    }

    override fun removeAt(index: Int) = items.removeAt(index).also { changes.fire(IViewableList.Event.Remove(index, it)) }

    override fun set(index: Int, element: T) =
        items.set(index, element).also { changes.fire(IViewableList.Event.Update(index, it, element)) }

    override fun advise(lifetime: Lifetime, handler: (IViewableList.Event<T>) -> Unit) {
        items.forEachIndexed { index, item -> handler(IViewableList.Event.Add(index, item)) }
        changes.advise(lifetime, handler)
    }
}

enum class AddRemove { Add, Remove }

/** An update is handed as the removal of the old item, then the addition of the new one. */
fun <T : Any> IViewableList<T>.adviseAddRemove(lifetime: Lifetime, handler: (AddRemove, Int, T) -> Unit) = advise(lifetime) {
    when (it) {
        is IViewableList.Event.Add -> handler(AddRemove.Add, it.index, it.newValue)
        is IViewableList.Event.Update -> {
            handler(AddRemove.Remove, it.index, it.oldValue)
            handler(AddRemove.Add, it.index, it.newValue)
        }
        is IViewableList.Event.Remove -> handler(AddRemove.Remove, it.index, it.oldValue)
    }
}
