// Stand-in for Google's ad request: carries nothing, since the ad view stand-in loads nothing.
package com.google.android.gms.ads;

public class AdRequest {

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
