/*
 * Listens to an animator and records it in the host's currentAnimators list when it starts. When
 * it ends, it drops the animator from both that list and the animators map passed in. Both
 * collections therefore hold only animators that are still running.
 */
package com.android.videoediting.animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import androidx.collection.ArrayMap;

// Keeps track of the animators that are running.
public class AnimatorTrackingListener extends AnimatorListenerAdapter
{
    public final AnimatorHost host;
    public final ArrayMap<Animator, ?> animators;
    public AnimatorTrackingListener(final AnimatorHost host, final ArrayMap<Animator, ?> animators)
    {
        this.host = host;
        this.animators = animators;
    }
    public void onAnimationStart(final Animator animation)
    {
        host.currentAnimators.add(animation);
    }
    public void onAnimationEnd(final Animator animation)
    {
        animators.remove(animation);
        host.currentAnimators.remove(animation);
    }
}
