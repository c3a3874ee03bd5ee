// Stand-in for Godot's plugin API: the members that the plugin calls, and signals checked as the engine does.
package org.godotengine.godot.plugin

import org.godotengine.godot.Godot

@Retention(AnnotationRetention.RUNTIME)
annotation class UsedByGodot

class SignalInfo(val name: String, vararg val paramTypes: Class<*>)

abstract class GodotPlugin(private val godot: Godot) {
    protected val activity get() = godot.activity

    abstract fun getPluginName(): String

    open fun getPluginMethods(): List<String> = emptyList()

    open fun getPluginSignals(): Set<SignalInfo> = emptySet()

    fun runOnUiThread(action: Runnable) = activity.runOnUiThread(action)

    protected fun emitSignal(name: String, vararg args: Any?) {
        val info = requireNotNull(getPluginSignals().find { it.name == name }) { "undeclared signal $name" }
        require(args.size == info.paramTypes.size && args.zip(info.paramTypes).all { (arg, type) -> type.isInstance(arg) }) { "wrong arguments for $name" }
        // Here the signal goes straight to Godot's onSignal callback, not into a running engine.
        godot.onSignal(name, args.toList())
    }
}
