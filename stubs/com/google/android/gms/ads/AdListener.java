// Stand-in for Google Mobile Ads (play-services-ads 19.x API) that loads no ads.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {}

    public void onAdClosed() {}

    public void onAdClicked() {}

    public void onAdLeftApplication() {}

    public void onAdOpened() {}

    public void onAdFailedToLoad(LoadAdError error) {}
}
