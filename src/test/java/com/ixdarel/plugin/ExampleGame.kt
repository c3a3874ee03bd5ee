// The start (README.md): plays Godot's part under Robolectric, making the calls in -Dcalls.
package com.ixdarel.plugin

import android.app.Activity
import java.io.File
import org.godotengine.godot.Godot
import org.godotengine.godot.plugin.GodotPlugin
import org.godotengine.godot.plugin.UsedByGodot
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/**
 * Runs each call named in the calls property against the plugin that the manifest registers, using
 * reflection as Godot would, and prints each result and each emitted signal.
 */
@RunWith(RobolectricTestRunner::class)
class ExampleGame {
    /**
     * registered() uses only the first match, and that match needs name directly before value with
     * just whitespace between them; a manifest with no match throws NullPointerException from the
     * !!.
     */
    companion object {
        // As Godot does, finds the plugin's name and class in the manifest's meta-data.
        fun registered() = Regex("""android:name="org\.godotengine\.plugin\.v2\.(\w+)"\s+android:value="([\w.]+)"""")
            .find(File("src/main/AndroidManifest.xml").readText())!!.destructured
    }

    @Test
    fun play() {
        val godot = Godot(Robolectric.buildActivity(Activity::class.java).setup().get()) { name, args -> println("signal $name(${args.joinToString()})") }
        // component2 is the captured class name; that class must have a public constructor that
        // takes a Godot.
        val plugin = Class.forName(registered().component2()).getConstructor(Godot::class.java).newInstance(godot) as GodotPlugin
        // For example, -Dcalls="initializeUnityAds 1234567 true; loadAd video" becomes
        // [initializeUnityAds, 1234567, true] and [loadAd, video]; an empty segment, such as after
        // a trailing ';', becomes [""] and is dropped.
        for (call in System.getProperty("calls", "").split(';').map { it.trim().split(Regex(" +")) }.filter { it[0].isNotEmpty() }) {
            // single throws if no annotated method has that name or if several do, so an
            // overloaded method can't be called this way.
            val method = plugin.javaClass.methods.single { it.name == call[0] && it.isAnnotationPresent(UsedByGodot::class.java) }
            // Only Boolean parameters are converted, and toBooleanStrict accepts exactly "true" or
            // "false"; zip drops extra words, so too few words make invoke fail instead.
            val args = method.parameterTypes.zip(call.drop(1)) { type, arg -> if (type == Boolean::class.java) arg.toBooleanStrict() else arg }
            // Methods that return Unit compile to void, so for them invoke gives null and null is
            // printed.
            println("${call.joinToString(" ")} -> ${method.invoke(plugin, *args.toTypedArray())}")
        }
    }
}
