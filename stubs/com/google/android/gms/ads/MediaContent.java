// Stand-in for Google Mobile Ads (play-services-ads 19.x API) that loads no ads.
package com.google.android.gms.ads;

public interface MediaContent {}
