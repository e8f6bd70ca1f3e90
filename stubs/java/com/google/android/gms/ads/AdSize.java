// Stand-in for Google Mobile Ads' AdSize (the ad service is not served here).
package com.google.android.gms.ads;

public class AdSize {
    /**
     * No width or height here; the real BANNER is 320 by 50 dp.
     */
    public static final AdSize BANNER = new AdSize();
}
