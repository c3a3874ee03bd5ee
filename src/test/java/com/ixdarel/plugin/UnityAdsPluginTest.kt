/*
 * Drives UnityAdsPlugin against the stub SDK under Robolectric and checks the signals it emits,
 * recorded in order as "name(args)" strings. JUnit builds a fresh instance for each test, so the
 * plugin and the signal list start empty each time. The stub's initialized flag and
 * completionState live in a shared object and so last from one test to the next. load()
 * initializes with a non-empty game id and loads placement "video", which the stub answers at once
 * with ad_loaded.
 */
package com.ixdarel.plugin

import android.app.Activity
import com.unity3d.ads.UnityAds
import com.unity3d.ads.UnityAds.UnityAdsShowCompletionState.*
import org.godotengine.godot.Godot
import org.godotengine.godot.plugin.UsedByGodot
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class UnityAdsPluginTest {
    private val signals = mutableListOf<String>()
    private val plugin = UnityAdsPlugin(Godot(Robolectric.buildActivity(Activity::class.java).setup().get()) { name, args -> signals += "$name(${args.joinToString()})" })

    /**
     * The COMPLETED default resets the shared completionState, which an earlier test may have left
     * at SKIPPED.
     */
    private fun load(state: UnityAds.UnityAdsShowCompletionState = COMPLETED) {
        UnityAds.completionState = state
        plugin.initializeUnityAds("1234567", true)
        plugin.loadAd("video")
    }

    @Test
    fun registeredInManifest() {
        val (name, className) = ExampleGame.registered()
        assertEquals(UnityAdsPlugin::class.java.name, className)
        assertEquals(name, plugin.getPluginName())
        // Each name that getPluginMethods lists must be a public @UsedByGodot method, so the list
        // can't name a method that Godot could not call.
        for (method in plugin.getPluginMethods())
            assertTrue(method, plugin.javaClass.methods.any { it.name == method && it.isAnnotationPresent(UsedByGodot::class.java) })
    }

    @Test
    fun loadsShowsAndUsesUpAnAd() {
        load()
        assertTrue(plugin.isAdReady("video"))
        assertFalse(plugin.isAdReady("banner"))
        plugin.showAd("video")
        // The stub loads and shows synchronously, so both signals are recorded by the time showAd
        // returns.
        assertEquals(listOf("ad_loaded(video)", "ad_complete(video)"), signals)
        assertFalse(plugin.isAdReady("video"))
    }

    @Test
    fun loadBeforeInitialisingFails() {
        plugin.initializeUnityAds("", true)
        plugin.loadAd("video")
        assertEquals(listOf("ad_failed_to_load(video)"), signals)
        assertFalse(plugin.isAdReady("video"))
    }

    @Test
    fun skippedOrFailedShowGivesAdFailedAndUsesUpTheLoad() {
        load(SKIPPED)
        plugin.showAd("video")
        load()
        // An empty game id clears the stub's initialized flag after the load, so this show fails
        // with NOT_INITIALIZED; a skip and a failure both give ad_failed and both use up the load.
        plugin.initializeUnityAds("", true)
        plugin.showAd("video")
        assertEquals(listOf("ad_loaded(video)", "ad_failed(video)", "ad_loaded(video)", "ad_failed(video)"), signals)
        assertFalse(plugin.isAdReady("video"))
    }

    @Test
    fun showingWhatIsNotReadyEmitsNothing() {
        plugin.showAd("video")
        load()
        // The first show comes before any load and the second comes after the load is used up, so
        // neither emits anything.
        plugin.showAd("video")
        plugin.showAd("video")
        assertEquals(listOf("ad_loaded(video)", "ad_complete(video)"), signals)
    }
}
