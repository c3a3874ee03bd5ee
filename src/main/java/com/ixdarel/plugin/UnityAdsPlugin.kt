/*
 * Connects a Godot game to the Unity Ads SDK on Android. Scripts call the exported methods, which
 * move work onto the UI thread to initialize, load and show ads, and outcomes return as Godot
 * signals that carry the placement id. One concurrent map, shared by every callback, records per
 * placement whether a loaded ad is available: a successful load sets it, and any show outcome
 * clears it. The expected order is initializeUnityAds, then loadAd, then waiting for ad_loaded,
 * then showAd, with a new loadAd after each show.
 */
package com.ixdarel.plugin

import android.util.Log
import com.unity3d.ads.IUnityAdsInitializationListener
import com.unity3d.ads.IUnityAdsLoadListener
import com.unity3d.ads.IUnityAdsShowListener
import com.unity3d.ads.UnityAds
import com.unity3d.ads.UnityAdsShowOptions
import java.util.concurrent.ConcurrentHashMap
import org.godotengine.godot.Godot
import org.godotengine.godot.plugin.GodotPlugin
import org.godotengine.godot.plugin.SignalInfo
import org.godotengine.godot.plugin.UsedByGodot

class UnityAdsPlugin(godot: Godot) : GodotPlugin(godot) {

    // Tracks per placement whether an ad is loaded and ready to show
    private val adLoadedMap = ConcurrentHashMap<String, Boolean>()

    /**
     * These are the only signal names emitSignal uses below, and each one passes the placement id
     * as a string.
     */
    override fun getPluginSignals(): Set<SignalInfo> {
        return setOf(
            SignalInfo("ad_loaded", String::class.java),
            SignalInfo("ad_failed_to_load", String::class.java),
            SignalInfo("ad_complete", String::class.java),
            SignalInfo("ad_failed", String::class.java)
        )
    }

    override fun getPluginName() = "UnityAdsPlugin"

    override fun getPluginMethods(): List<String> {
        return listOf(
            "initializeUnityAds",
            "loadAd",
            "showAd",
            "isAdReady"
        )
    }

    @UsedByGodot
    fun initializeUnityAds(gameId: String, testMode: Boolean) {
        runOnUiThread {
            UnityAds.initialize(activity, gameId, testMode, object : IUnityAdsInitializationListener {
                // The initialization result is only logged and no signal is emitted, so the game
                // cannot see a failure here except in the log.
                override fun onInitializationComplete() {
                    Log.d("UnityAdsPlugin", "Unity Ads Initialization Complete")
                }

                override fun onInitializationFailed(error: UnityAds.UnityAdsInitializationError, message: String) {
                    Log.e("UnityAdsPlugin", "Unity Ads Initialization Failed: $error - $message")
                }
            })
        }
    }

    @UsedByGodot
    fun loadAd(placementId: String) {
        runOnUiThread {
            // Readiness is cleared before the request, so calling loadAd again on a ready
            // placement makes isAdReady return false until the new load reports back.
            adLoadedMap[placementId] = false
            val listener = object : IUnityAdsLoadListener {
                // This placementId parameter shadows the outer one, so the map key is the value
                // the SDK reports.
                override fun onUnityAdsAdLoaded(placementId: String) {
                    Log.d("UnityAdsPlugin", "Ad Loaded: $placementId")
                    adLoadedMap[placementId] = true
                    emitSignal("ad_loaded", placementId)
                }

                override fun onUnityAdsFailedToLoad(placementId: String, error: UnityAds.UnityAdsLoadError, message: String) {
                    Log.e("UnityAdsPlugin", "Failed to Load Ad: $placementId - $error - $message")
                    adLoadedMap[placementId] = false
                    emitSignal("ad_failed_to_load", placementId)
                }
            }

            UnityAds.load(placementId, listener)
        }
    }

    @UsedByGodot
    fun showAd(placementId: String) {
        runOnUiThread {
            // A placement that was never loaded (null) or is not ready (false) is skipped with
            // only a log line, and no signal follows.
            if (adLoadedMap[placementId] == true) {
                UnityAds.show(activity, placementId, UnityAdsShowOptions(), object : IUnityAdsShowListener {
                    override fun onUnityAdsShowFailure(placementId: String, error: UnityAds.UnityAdsShowError, message: String) {
                        Log.e("UnityAdsPlugin", "Ad Show Failed: $placementId - $error - $message")
                        // Readiness is cleared on any show outcome, so the game must call loadAd
                        // before showing this placement again.
                        adLoadedMap[placementId] = false
                        runOnUiThread {
                            emitSignal("ad_failed", placementId)
                        }
                    }

                    override fun onUnityAdsShowStart(placementId: String) {
                        Log.d("UnityAdsPlugin", "Ad Show Started: $placementId")
                    }

                    override fun onUnityAdsShowClick(placementId: String) {
                        Log.d("UnityAdsPlugin", "Ad Clicked: $placementId")
                    }

                    override fun onUnityAdsShowComplete(placementId: String, state: UnityAds.UnityAdsShowCompletionState) {
                        Log.d("UnityAdsPlugin", "Ad Show Complete: $placementId - $state")
                        adLoadedMap[placementId] = false
                        // Every completion state other than COMPLETED, such as a skipped ad, is
                        // reported as ad_failed.
                        if (state == UnityAds.UnityAdsShowCompletionState.COMPLETED) {
                            runOnUiThread {
                                emitSignal("ad_complete", placementId)
                            }
                        } else {
                            runOnUiThread {
                                emitSignal("ad_failed", placementId)
                            }
                        }
                    }
                })
            } else {
                Log.d("UnityAdsPlugin", "Ad not ready to show for placement: $placementId")
            }
        }
    }

    @UsedByGodot
    fun isAdReady(placementId: String): Boolean {
        // This reads the map on the caller's thread rather than the UI thread; the
        // ConcurrentHashMap allows that while callbacks write to it.
        return adLoadedMap[placementId] == true
    }
}
