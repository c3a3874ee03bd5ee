// Stand-in for the Godot engine, which can't run here: it holds the game's Activity and hands each emitted signal to the game.
package org.godotengine.godot

import android.app.Activity

class Godot(val activity: Activity, val onSignal: (String, List<Any?>) -> Unit)
