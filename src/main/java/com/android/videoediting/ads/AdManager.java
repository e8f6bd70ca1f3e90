/*
 * Keeps one interstitial in a static field that createInterstitialAd sets and init loads, so
 * createInterstitialAd must run before init. It also builds banner views and share intents that go
 * through the system chooser.
 */
package com.android.videoediting.ads;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.RelativeLayout;

import androidx.core.content.FileProvider;

import com.android.videoediting.videoplayer.MediaUtils;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.welvinex.tikotiko.R;

import java.io.File;

/**
 * The app's shared interstitial and banner ads, and its share actions.
 */
public class AdManager {

    /**
     * Shared across screens and replaced on every createInterstitialAd call.
     */
    public static InterstitialAd interstitialAd;

    public static boolean isNetworkAvailable(Context context) {
        return MediaUtils.isNetworkAvailable(context);
    }

    public static InterstitialAd createInterstitialAd(Context context) {
        interstitialAd = new InterstitialAd(context);
        interstitialAd.setAdUnitId(context.getString(R.string.full_screen_ads_id));
        return interstitialAd;
    }

    /** Loads the shared interstitial made by createInterstitialAd. */
    public static void init() {
        interstitialAd.loadAd(new AdRequest.Builder().build());
    }

    public static void showBannerAd(Context context, RelativeLayout container) {
        // Each call makes a new banner view and appends it to the container, so repeated calls on
        // one container add more banners.
        AdView adView = new AdView(context);
        adView.setAdSize(AdSize.BANNER);
        adView.setAdUnitId(context.getString(R.string.admob_banner_id_bottom));
        container.addView(adView);
        adView.loadAd(new AdRequest.Builder().build());
    }

    public static void shareApp(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.app_name));
        // The shared text is the store listing link for this app's own package name.
        intent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=" + activity.getPackageName());
        activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.app_name)));
    }

    /**
     * Shares the video file through GenericFileProvider in the chooser of every app that takes a
     * video; both callers pass "All" as target.
     */
    public static void shareVideo(Activity activity, String path, String target) {
        // The content URI uses the authority made of the package name plus .provider, so a
        // FileProvider with that authority must cover the file's directory.
        Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".provider", new File(path));
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("video/*");
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        // Lets whichever app is picked in the chooser read the content URI without holding its own
        // access to the file.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.app_name)));
    }
}
