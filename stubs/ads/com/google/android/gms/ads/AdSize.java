// Stand-in for the Google Mobile Ads SDK's AdSize: the stand-in banner takes the room its layout gives it.
package com.google.android.gms.ads;

public final class AdSize {
    public static final AdSize BANNER = new AdSize();

    private AdSize() {
    }
}
