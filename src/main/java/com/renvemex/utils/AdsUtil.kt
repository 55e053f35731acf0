/*
 * Loads ads for screens. loadNativeAd requests one unified native ad and reports the result to the
 * caller's listener. createInterstitialAd returns an interstitial that starts loading at once and
 * loads again after each close. Both skip loading when debug is enabled; in that case loadNativeAd
 * returns without calling either listener method.
 */
package com.renvemex.utils

import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.InterstitialAd
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.VideoOptions
import com.google.android.gms.ads.formats.NativeAdOptions
import com.google.android.gms.ads.formats.UnifiedNativeAd
import com.renvemex.App
import com.renvemex.base.BaseActivity
import com.renvemex.config.ALog
import com.renvemex.config.DebugConfig

class AdsUtil {
    /**
     * Receives the outcome of loadNativeAd: onLoaded with the ad, or onFailed with the error
     * passed to the ad listener.
     */
    interface AdsNativeLoadListener {
        fun onLoaded(unifiedNativeAd: UnifiedNativeAd)
        fun onFailed(loadAdError: LoadAdError)
    }

    companion object {

        fun loadNativeAd(activity: BaseActivity, onLoadListener: AdsNativeLoadListener, nativeAdsId: String) {
            if (DebugConfig.ENABLE_DEBUG) return
            val builder = AdLoader.Builder(activity, nativeAdsId)
            // Turning off start-muted means native video ads play with sound from the start.
            val videoOptions = VideoOptions.Builder().setStartMuted(false).build()
            val adOptions = NativeAdOptions.Builder().setVideoOptions(videoOptions).build()
            builder.withNativeAdOptions(adOptions)
            builder.forUnifiedNativeAd { unifiedNativeAd ->
                if (activity.isDestroyed) {
                    unifiedNativeAd.destroy()
                    return@forUnifiedNativeAd
                }
                onLoadListener.onLoaded(unifiedNativeAd)
            }
            val adLoader = builder.withAdListener(object : AdListener() {
                override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                    onLoadListener.onFailed(loadAdError)
                    // The error is logged after the caller's onFailed has run.
                    ALog.e("onAdFailedToLoad", "\n           domain: ${loadAdError.domain}, code: ${loadAdError.code}, message: ${loadAdError.message} \"")
                }
            }).build()
            adLoader.loadAd(CommonUtil.adRequestForTest)
        }

        /**
         * Works like AdInterstitialUtil.createAd but caches nothing, so each call creates and
         * loads a separate ad.
         */
        fun createInterstitialAd(adUnitId: String): InterstitialAd {
            val ad = InterstitialAd(App.context)
            ad.adUnitId = adUnitId
            if (!DebugConfig.ENABLE_DEBUG) ad.loadAd(CommonUtil.adRequestForTest)
            ad.adListener = object : AdListener() {
                override fun onAdLoaded() {}
                override fun onAdClosed() {
                    ad.loadAd(CommonUtil.adRequestForTest)
                }

                override fun onAdClicked() {}
                override fun onAdLeftApplication() {}
                override fun onAdOpened() {}
            }
            return ad
        }
    }
}
