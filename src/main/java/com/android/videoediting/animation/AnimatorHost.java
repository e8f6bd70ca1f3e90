/*
 * Base type for objects that run animators: it exposes the running ones in a mutable public list
 * and requires an end() implementation.
 */
package com.android.videoediting.animation;

import android.animation.Animator;

import java.util.ArrayList;

/**
 * Something that runs animators: it keeps the ones now running, and is told once when its
 * animation ends.
 */
public abstract class AnimatorHost {
    public final ArrayList<Animator> currentAnimators = new ArrayList<>();

    public abstract void end();
}
