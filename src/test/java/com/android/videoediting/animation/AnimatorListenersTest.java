/*
 * Runs a real 50 ms animator with a tracking listener and a one-shot listener attached, and checks
 * what the host sees during and after the run.
 */
package com.android.videoediting.animation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.os.Looper;

import androidx.collection.ArrayMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AnimatorListenersTest {
    /**
     * Counts calls to the host's end(); the total must come to exactly one.
     */
    private int ends;

    @Test
    public void runningAnimatorIsTrackedUntilItEndsAndTheHostEndsOnce() {
        AnimatorHost host = new AnimatorHost() {
            @Override
            public void end() {
                ends++;
            }
        };
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f).setDuration(50);
        ArrayMap<Animator, Object> running = new ArrayMap<>();
        running.put(animator, "info");
        OneShotAnimatorListener oneShot = new OneShotAnimatorListener(host);
        animator.addListener(new AnimatorTrackingListener(host, running));
        animator.addListener(oneShot);

        animator.start();
        // Right after start, the tracking listener has put the animator into the host's current
        // list.
        assertEquals(List.of(animator), host.currentAnimators);

        // Advancing the main looper 200 ms, well past the 50 ms duration, lets the animator
        // finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertTrue(host.currentAnimators.isEmpty());
        assertTrue(running.isEmpty());
        assertEquals(1, ends);
        // The one-shot listener removes itself when it fires.
        assertFalse(animator.getListeners().contains(oneShot));
    }
}
