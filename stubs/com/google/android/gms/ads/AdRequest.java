// Stand-in for the ad SDK (com.google.android.gms.ads), which is not served here: the ad service is not rebuilt.
package com.google.android.gms.ads;

public class AdRequest {

    public static class Builder {

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
