// Stand-in for the rd library's collection helpers and its bindable base for models.
package com.jetbrains.rd.util

import com.jetbrains.rd.util.lifetime.Lifetime
import kotlin.reflect.KClass

/** Puts an entry that must not be there yet; it goes when [lifetime] ends. */
fun <K, V> MutableMap<K, V>.addUnique(lifetime: Lifetime, key: K, value: V) {
    check(putIfAbsent(key, value) == null) { "Duplicate key: $key" }
    lifetime.onTermination { remove(key) }
}

open class BindableBase {
    private val extensionMap = LinkedHashMap<String, Any>()
    val extensions: Map<String, Any> get() = extensionMap

    fun <T : Any> getOrCreateExtension(name: String, clazz: KClass<T>, create: () -> T): T =
        clazz.java.cast(extensionMap.getOrPut(name, create))
}
