package com.android.videoediting.animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

// Runs the host's end action only once, when the animation ends.
public class OneShotAnimatorListener extends AnimatorListenerAdapter
{
    public final AnimatorHost host;
    public OneShotAnimatorListener(final AnimatorHost host)
    {
        this.host = host;
    }
    public void onAnimationEnd(Animator animation)
    {
        host.end();
        // Detaches itself so that a restarted animation does not call host.end again.
        animation.removeListener(this);
    }
}
