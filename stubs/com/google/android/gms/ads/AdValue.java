// Stand-in for the Google Mobile Ads SDK (no registry here serves it); kept out of the plug-in's jar.
package com.google.android.gms.ads;

/** What a paid event earned; the plug-in reads none of it. */
public final class AdValue {
}
