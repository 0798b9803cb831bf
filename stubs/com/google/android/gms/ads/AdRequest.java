// Stand-in for the Google Mobile Ads SDK (no registry here serves it); kept out of the plug-in's jar.
package com.google.android.gms.ads;

public class AdRequest {
    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
