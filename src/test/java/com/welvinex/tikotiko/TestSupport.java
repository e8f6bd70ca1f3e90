/*
 * Gathers helpers the screen tests call between steps. A polling loop idles the main looper
 * against wall-clock time, and builders follow a started intent into its activity. A switch
 * reports no network, and a reset clears the file provider's static root cache. Wrappers run the
 * host's ffmpeg and ffprobe to make and measure real clips.
 */
package com.welvinex.tikotiko;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import androidx.core.content.FileProvider;

import com.welvinex.tikotiko.activity.DashboardActivity;
import com.welvinex.tikotiko.activity.SplashActivity;

import org.junit.Assert;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/** Shared by the tests: waiting on the main looper, and the host's ffmpeg/ffprobe. */
public final class TestSupport {
    private TestSupport() {
    }

    /** Runs the main looper until the condition holds; fails after the given seconds. */
    public static void until(BooleanSupplier condition, int seconds) throws InterruptedException {
        // The deadline uses wall-clock time because background work runs on real threads. seconds
        // * 1000L widens to long before multiplying.
        long deadline = System.currentTimeMillis() + seconds * 1000L;
        // The condition is checked before the deadline, so one that already holds passes at once.
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("condition not met within " + seconds + " s");
            }
            shadowOf(Looper.getMainLooper()).idle();
            // The short sleep lets other threads progress between looper idles.
            Thread.sleep(20);
        }
    }

    /** The screen that the intent names, built from it. */
    public static <T extends Activity> T next(Intent intent, Class<T> type) {
        // Asserting the component first turns a wrong next screen into a clear failure instead of
        // a build of the wrong class.
        Assert.assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The launcher intent, the splash, then the dashboard that the splash starts after 3 s. */
    public static DashboardActivity dashboard(Application app) {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        SplashActivity splash = next(launch, SplashActivity.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        return next(shadowOf(splash).getNextStartedActivity(), DashboardActivity.class);
    }

    /** No network: the screens then call no server. */
    public static void offline(Application app) {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Both mobile and Wi-Fi are marked disconnected, so no lookup of either finds a live
        // network.
        for (int type : new int[]{ConnectivityManager.TYPE_MOBILE, ConnectivityManager.TYPE_WIFI}) {
            shadowOf(cm).setNetworkInfo(type, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                    type, 0, true, NetworkInfo.State.DISCONNECTED));
        }
    }

    /** FileProvider caches its roots statically; each test has another storage folder. */
    public static void clearFileProviderRoots() throws Exception {
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    /** Runs a host tool (ffmpeg, ffprobe) and returns what it printed; fails on a non-zero exit. */
    public static String run(String... command) throws Exception {
        // Merging stderr puts error text into the failure message. Closing stdin means a tool that
        // reads input sees end of stream instead of waiting.
        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        process.getOutputStream().close();
        StringBuilder out = new StringBuilder();
        // Output is read to the end before waitFor, so a process that prints a lot can't stall on
        // a full pipe.
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()))) {
            String line;
            while ((line = reader.readLine()) != null) {
                out.append(line).append('\n');
            }
        }
        if (process.waitFor() != 0) {
            throw new AssertionError(Arrays.toString(command) + " failed:\n" + out);
        }
        return out.toString();
    }

    /** A test clip: moving test pattern, a sine tone, 1 s keyframe interval. */
    public static File makeVideo(File file, int seconds, String size) throws Exception {
        file.getParentFile().mkdirs();
        // -g 25 at 25 fps gives the 1 s keyframe interval. -t limits the output length, and
        // -shortest stops at the earlier of the two streams.
        run("ffmpeg", "-y", "-v", "error", "-f", "lavfi", "-i", "testsrc=size=" + size + ":rate=25",
                "-f", "lavfi", "-i", "sine=frequency=440", "-t", "" + seconds, "-g", "25",
                "-pix_fmt", "yuv420p", "-c:v", "libx264", "-c:a", "aac", "-shortest", file.getPath());
        return file;
    }

    /** ffprobe's value of one entry, e.g. probe(f, "format=duration") or probe(f, "stream=width"). */
    public static List<String> probe(File file, String entries) throws Exception {
        // nw=1:nk=1 prints bare values one per line. Blank lines are dropped and values trimmed,
        // so callers read the first value with get(0).
        String out = run("ffprobe", "-v", "error", "-show_entries", entries, "-of", "default=nw=1:nk=1", file.getPath());
        List<String> values = new ArrayList<>();
        for (String line : out.split("\n")) {
            if (!line.trim().isEmpty()) {
                values.add(line.trim());
            }
        }
        return values;
    }
}
