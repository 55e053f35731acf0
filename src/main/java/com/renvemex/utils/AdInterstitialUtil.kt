/*
 * Keeps one process-wide interstitial ad for the file list and hands it out through a lazily
 * created singleton. getInstance must run before fileListAd is read, because the getter calls
 * createAd through instance with a non-null assertion. createAd builds the ad, starts a load
 * unless debug is on, and loads it again after every close. Because of that reload, the getter
 * keeps returning the same object rather than creating a new one.
 */
package com.renvemex.utils

import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.InterstitialAd
import com.renvemex.App
import com.renvemex.config.DebugConfig
import com.renvemex.documentapp.filereader.R

class AdInterstitialUtil {
    companion object {
        private var fileListAd: InterstitialAd? = null
        private var instance: AdInterstitialUtil? = null

        /**
         * The outer null check skips the lock once the instance exists. The inner check stops two
         * threads that both saw null from each creating an instance.
         */
        fun getInstance(): AdInterstitialUtil? {
            if (instance == null) {
                synchronized(AdInterstitialUtil::class.java) {
                    if (instance == null) instance = AdInterstitialUtil()
                }
            }
            return instance
        }
    }

    val fileListAd: InterstitialAd
        get() {
            // The cached ad is reused while it is loading or loaded; otherwise a new one is created
            if (Companion.fileListAd == null || (!Companion.fileListAd!!.isLoading && !Companion.fileListAd!!.isLoaded))
                Companion.fileListAd = instance!!.createAd(App.context.getString(R.string.ad_interstitial_file_list_unit_id))
            return Companion.fileListAd!!
        }

    fun createAd(adUnitId: String): InterstitialAd {
        val ad = InterstitialAd(App.context)
        ad.adUnitId = adUnitId
        // In debug builds no load starts here, so the ad is neither loading nor loaded and the
        // getter replaces it on every access.
        if (!DebugConfig.ENABLE_DEBUG) ad.loadAd(CommonUtil.adRequestForTest)
        ad.adListener = object : AdListener() {
            override fun onAdLoaded() {
            }

            override fun onAdClosed() {
                // Starting the next load here makes isLoading true, so the getter keeps the cached
                // ad.
                ad.loadAd(CommonUtil.adRequestForTest)
            }

            override fun onAdClicked() {
            }

            override fun onAdLeftApplication() {
            }

            override fun onAdOpened() {
            }
        }
        return ad
    }
}
