// Stand-in for the Unity Ads SDK, which is not served: no ad network, ads load and play at once.
package com.unity3d.ads

import android.app.Activity
import android.content.Context

interface IUnityAdsInitializationListener {
    fun onInitializationComplete()
    fun onInitializationFailed(error: UnityAds.UnityAdsInitializationError, message: String)
}

interface IUnityAdsLoadListener {
    fun onUnityAdsAdLoaded(placementId: String)
    fun onUnityAdsFailedToLoad(placementId: String, error: UnityAds.UnityAdsLoadError, message: String)
}

interface IUnityAdsShowListener {
    fun onUnityAdsShowFailure(placementId: String, error: UnityAds.UnityAdsShowError, message: String)
    fun onUnityAdsShowStart(placementId: String)
    fun onUnityAdsShowClick(placementId: String)
    fun onUnityAdsShowComplete(placementId: String, state: UnityAds.UnityAdsShowCompletionState)
}

class UnityAdsShowOptions

object UnityAds {
    enum class UnityAdsInitializationError { INVALID_ARGUMENT }
    enum class UnityAdsLoadError { NOT_INITIALIZED }
    enum class UnityAdsShowError { NOT_INITIALIZED }
    enum class UnityAdsShowCompletionState { SKIPPED, COMPLETED }

    private var initialized = false
    /**
     * completionState is not part of the SDK; here it fixes the outcome that every show reports.
     */
    var completionState = UnityAdsShowCompletionState.COMPLETED

    /**
     * Listeners are called at once on the caller's thread here, unlike the Unity Ads SDK, which
     * reports back later.
     */
    fun initialize(context: Context, gameId: String, testMode: Boolean, listener: IUnityAdsInitializationListener) {
        initialized = gameId.isNotEmpty()
        if (initialized) listener.onInitializationComplete()
        else listener.onInitializationFailed(UnityAdsInitializationError.INVALID_ARGUMENT, "no game id")
    }

    fun load(placementId: String, listener: IUnityAdsLoadListener) {
        if (initialized) listener.onUnityAdsAdLoaded(placementId)
        else listener.onUnityAdsFailedToLoad(placementId, UnityAdsLoadError.NOT_INITIALIZED, "not initialized")
    }

    fun show(activity: Activity, placementId: String, options: UnityAdsShowOptions, listener: IUnityAdsShowListener) {
        if (!initialized) return listener.onUnityAdsShowFailure(placementId, UnityAdsShowError.NOT_INITIALIZED, "not initialized")
        listener.onUnityAdsShowStart(placementId)
        listener.onUnityAdsShowComplete(placementId, completionState)
    }
}
