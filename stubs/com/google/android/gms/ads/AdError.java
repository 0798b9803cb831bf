// Stand-in for the Google Mobile Ads SDK (no registry here serves it); kept out of the plug-in's jar.
package com.google.android.gms.ads;

public class AdError {
    private final int code;
    private final String message;

    public AdError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    @Override
    public String toString() {
        return "Code: " + code + ", Message: " + message;
    }
}
