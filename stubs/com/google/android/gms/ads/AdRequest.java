// Stand-in for Google Mobile Ads (play-services-ads 19.x API) that loads no ads.
package com.google.android.gms.ads;

public class AdRequest {
    private AdRequest() {}

    public static final class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
