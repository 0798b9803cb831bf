// Stand-in for the Google Mobile Ads SDK (no registry here serves it); kept out of the plug-in's jar.
package com.google.android.gms.ads;

public class AdSize {
    public static final AdSize BANNER = new AdSize(320, 50);
    public static final AdSize LEADERBOARD = new AdSize(728, 90);

    private final int width;
    private final int height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /** In dp. */
    public int getWidth() {
        return width;
    }
}
