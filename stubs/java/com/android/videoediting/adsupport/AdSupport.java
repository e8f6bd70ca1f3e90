// Stand-in for the ad SDK's resume hook (part of the ad service, which is not served here).
package com.android.videoediting.adsupport;

import android.content.Context;

public class AdSupport {
    public static void onResume(Context context) {
    }
}
