// Stand-in for MultiType's Kotlin extension me.drakeet.multitype.register (the Kotlin part of
// MultiType is not served by Maven Central): registers a binder by KClass on the served
// MultiTypeAdapter.
package me.drakeet.multitype

import kotlin.reflect.KClass

fun <T : Any> MultiTypeAdapter.register(clazz: KClass<out T>, binder: ItemViewBinder<T, *>) {
    register(clazz.java, binder)
}
