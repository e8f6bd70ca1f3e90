/*
 * Wraps another drawable and tints it. Drawing, sizing, level, alpha, filter and state calls are
 * forwarded to the wrapped drawable, and the tint is applied as a color filter that also ends up
 * on it. The tint list and mode live in a WrapperState, which also keeps the wrapped drawable's
 * constant state so that newDrawable can build a new wrapper around a fresh copy. Callbacks from
 * the wrapped drawable are re-sent as this wrapper's own, and every setState re-evaluates the tint
 * for the new state. mutate gives the wrapper its own state object, so later tint changes stop
 * reaching wrappers that shared the old one.
 */
package com.android.videoediting.tint;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.Region;
import android.graphics.drawable.Drawable;

public class TintedDrawableWrapper extends Drawable
        implements Drawable.Callback,
               TintMarker,
               TintTarget {
    /**
     * SRC_IN keeps the drawable's alpha shape and replaces its colors with the tint color; every
     * new WrapperState starts with this mode.
     */
    public static final PorterDuff.Mode defaultTintMode = PorterDuff.Mode.SRC_IN;

    /**
     * In this class it is assigned only in setWrappedDrawable, which also attaches callbacks. Most
     * forwarding methods expect it to be non-null.
     */
    public Drawable wrappedDrawable;

    /**
     * Holds the tint settings and the wrapped constant state. Wrappers built by the same state's
     * newDrawable share this object until one of them calls mutate.
     */
    public WrapperState wrapperState;

    /**
     * Set once mutate has run, so later mutate calls return this without creating another state.
     */
    public boolean mutated;

    /**
     * tintColor, lastTintMode and filterApplied record the last filter that applyTint set. This
     * lets it skip redundant setColorFilter calls when the state changes but the resolved color
     * does not.
     */
    public int tintColor;
    public PorterDuff.Mode lastTintMode;
    public boolean filterApplied;

    @Override
    public void draw(Canvas canvas) {
        wrappedDrawable.draw(canvas);
    }

    @Override
    public void onBoundsChange(Rect bounds) {
        // The null check covers a wrapper built from a state that has no wrapped constant state,
        // which never gets a wrapped drawable.
        if (wrappedDrawable != null) {
            wrappedDrawable.setBounds(bounds);
        }
    }

    @Override
    public boolean onLevelChange(int level) {
        return wrappedDrawable.setLevel(level);
    }

    @Override
    public void jumpToCurrentState() {
        wrappedDrawable.jumpToCurrentState();
    }

    @Override
    public int getChangingConfigurations() {
        // Combines the base class flags, the shared state's flags and the wrapped drawable's
        // flags, so a configuration change that affects any of them is reported.
        return super.getChangingConfigurations()
                | (wrapperState != null ? wrapperState.getChangingConfigurations() : 0)
                | wrappedDrawable.getChangingConfigurations();
    }

    @Override
    public ConstantState getConstantState() {
        // Without a wrapped constant state the wrapper cannot be rebuilt, so null tells callers
        // that it cannot be cloned.
        if (wrapperState != null && wrapperState.wrappedState != null) {
            // Refreshes the stored flags before handing the state out, so drawables built from it
            // report the current configuration mask.
            wrapperState.changingFlags = getChangingConfigurations();
            return wrapperState;
        }

        return null;
    }

    @Override
    public Drawable mutate() {
        // The mutated flag makes this block run only once per wrapper.
        if (!mutated && super.mutate() == this) {
            // createWrapperState copies the current tint list, mode, flags and wrapped state into
            // a new object, detaching this wrapper from the state it shared.
            wrapperState = createWrapperState();

            if (wrappedDrawable != null) {
                // The wrapped drawable is mutated too, so its own state stops being shared with
                // other instances. Its constant state after the mutation is stored below for
                // cloning.
                wrappedDrawable.mutate();
            }

            if (wrapperState != null) {
                wrapperState.wrappedState =
                        wrappedDrawable != null ? wrappedDrawable.getConstantState() : null;
            }

            mutated = true;
        }

        return this;
    }

    @Override
    public Drawable getCurrent() {
        return wrappedDrawable.getCurrent();
    }

    @Override
    public void setAlpha(int alpha) {
        wrappedDrawable.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        wrappedDrawable.setColorFilter(colorFilter);
    }

    @Override
    public void setChangingConfigurations(int configs) {
        wrappedDrawable.setChangingConfigurations(configs);
    }

    @Override
    public void setDither(boolean dither) {
        wrappedDrawable.setDither(dither);
    }

    @Override
    public void setFilterBitmap(boolean filter) {
        wrappedDrawable.setFilterBitmap(filter);
    }

    @Override
    public boolean setVisible(boolean visible, boolean restart) {
        return super.setVisible(visible, restart) || wrappedDrawable.setVisible(visible, restart);
    }

    @Override
    public int getOpacity() {
        return wrappedDrawable.getOpacity();
    }

    @Override
    public Region getTransparentRegion() {
        return wrappedDrawable.getTransparentRegion();
    }

    @Override
    public int getIntrinsicWidth() {
        return wrappedDrawable.getIntrinsicWidth();
    }

    @Override
    public int getIntrinsicHeight() {
        return wrappedDrawable.getIntrinsicHeight();
    }

    @Override
    public int getMinimumWidth() {
        return wrappedDrawable.getMinimumWidth();
    }

    @Override
    public int getMinimumHeight() {
        return wrappedDrawable.getMinimumHeight();
    }

    @Override
    public boolean getPadding(Rect padding) {
        return wrappedDrawable.getPadding(padding);
    }

    @Override
    public boolean isAutoMirrored() {
        return wrappedDrawable.isAutoMirrored();
    }

    @Override
    public void setAutoMirrored(boolean mirrored) {
        wrappedDrawable.setAutoMirrored(mirrored);
    }

    @Override
    public boolean isStateful() {
        // The tint counts only when canApplyTint allows it and the list varies by state; otherwise
        // statefulness comes from the wrapped drawable alone. A true result makes the host pass
        // state changes to setState.
        ColorStateList tintList = canApplyTint() && wrapperState != null
                ? wrapperState.tintList : null;
        return (tintList != null && tintList.isStateful()) || wrappedDrawable.isStateful();
    }

    @Override
    public boolean setState(int[] state) {
        boolean changed = wrappedDrawable.setState(state);
        // applyTint is placed first in the expression so it always runs; with changed first, a
        // true value would short-circuit and skip the tint update.
        return applyTint(state) || changed;
    }

    @Override
    public int[] getState() {
        return wrappedDrawable.getState();
    }

    /**
     * Animation and redraw requests from the wrapped drawable are re-issued as this wrapper's own,
     * because the wrapped drawable's callback is this wrapper.
     */
    @Override
    public void scheduleDrawable(Drawable who, Runnable what, long when) {
        scheduleSelf(what, when);
    }

    @Override
    public void unscheduleDrawable(Drawable who, Runnable what) {
        unscheduleSelf(what);
    }

    @Override
    public void invalidateDrawable(Drawable who) {
        invalidateSelf();
    }

    /**
     * The state is created before setWrappedDrawable because that call runs setState and
     * applyTint, which read wrapperState. With no earlier state, the new one starts with no tint
     * list and SRC_IN.
     */
    public TintedDrawableWrapper(Drawable drawable) {
        wrapperState = createWrapperState();

        setWrappedDrawable(drawable);
    }

    /**
     * Passes the current state, which is null during the first constructor, as the source to copy,
     * so mutate carries the existing tint settings into the new state.
     */
    public WrapperState createWrapperState() {
        return new DefaultWrapperState(wrapperState, null);
    }

    /**
     * Used by the state's newDrawable. The state object itself is shared, not copied, and the
     * wrapped drawable is rebuilt from its constant state with the given resources.
     */
    public TintedDrawableWrapper(WrapperState state, Resources res) {
        wrapperState = state;

        if (wrapperState != null && wrapperState.wrappedState != null) {
            setWrappedDrawable(wrapperState.wrappedState.newDrawable(res));
        }
    }

    public final void setWrappedDrawable(Drawable drawable) {
        // Detaching the old drawable stops it from invalidating or scheduling through this
        // wrapper.
        if (wrappedDrawable != null) {
            wrappedDrawable.setCallback(null);
        }

        wrappedDrawable = drawable;
        if (drawable != null) {
            drawable.setCallback(this);

            final boolean isVisible = drawable.isVisible();
            // super.setVisible returns true only when the wrapper's own visibility changed. When
            // it already matched, the wrapped drawable is told directly, with restart set.
            if (!super.setVisible(isVisible, true)) {
                wrappedDrawable.setVisible(isVisible, true);
            }

            // These go through this wrapper's own setters, so the drawable's state, level and
            // bounds are pushed back to it, and the tint is evaluated for its current state.
            setState(drawable.getState());
            setLevel(drawable.getLevel());
            setBounds(drawable.getBounds());

            if (wrapperState != null) {
                // Stored so that getConstantState and newDrawable can rebuild the wrapper around a
                // copy of this drawable.
                wrapperState.wrappedState = drawable.getConstantState();
            }
        }

        invalidateSelf();
    }

    /**
     * Hook that always allows tinting here. When it returns false, applyTint does nothing and
     * isStateful ignores the tint list.
     */
    public boolean canApplyTint() {
        return true;
    }

    @Override
    public void setTint(int tint) {
        // ColorStateList.valueOf makes a list that gives the one color for every state.
        setTintList(ColorStateList.valueOf(tint));
    }

    @Override
    public void setTintList(ColorStateList tintList) {
        // Written to the shared state, so wrappers that share this state and have not mutated also
        // use it on their next applyTint.
        wrapperState.tintList = tintList;
        // Applied at once for the wrapped drawable's current state, rather than waiting for the
        // next state change.
        applyTint(wrappedDrawable.getState());
    }

    @Override
    public void setTintMode(PorterDuff.Mode tintMode) {
        wrapperState.tintMode = tintMode;
        applyTint(wrappedDrawable.getState());
    }

    /**
     * Returns true only when a new filter was set. Example: with a list of pressed red and default
     * blue, a first pressed call sets red. A second pressed call finds red and the same mode and
     * returns false. A later unpressed call switches to blue and returns true.
     */
    public final boolean applyTint(int[] state) {
        if (!canApplyTint()) {
            return false;
        }

        final ColorStateList tintList = wrapperState.tintList;
        final PorterDuff.Mode tintMode = wrapperState.tintMode;

        if (tintList != null && tintMode != null) {
            // States that the list has no entry for resolve to the list's default color.
            final int newColor = tintList.getColorForState(state, tintList.getDefaultColor());
            if (!filterApplied || newColor != tintColor || tintMode != lastTintMode) {
                // The base Drawable turns the color and mode into a PorterDuff color filter and
                // passes it to the overridden setColorFilter, so the filter lands on the wrapped
                // drawable.
                setColorFilter(newColor, tintMode);
                tintColor = newColor;
                lastTintMode = tintMode;
                filterApplied = true;
                return true;
            }
        } else {
            // A null list or mode removes any tint filter; this branch returns false even though
            // the filter was cleared.
            filterApplied = false;
            clearColorFilter();
        }

        return false;
    }

    /**
     * Shareable tint and wrapped-drawable state; subclasses decide which drawable newDrawable
     * builds.
     */
    protected static abstract class WrapperState extends ConstantState {
        public int changingFlags;
        public ConstantState wrappedState;
        public ColorStateList tintList = null;
        public PorterDuff.Mode tintMode = defaultTintMode;

        /**
         * Copies the fields of orig by reference, so the copy and orig point to the same
         * ColorStateList and wrapped constant state. A null orig leaves the defaults.
         */
        public WrapperState(WrapperState orig, Resources res) {
            if (orig != null) {
                changingFlags = orig.changingFlags;
                wrappedState = orig.wrappedState;
                tintList = orig.tintList;
                tintMode = orig.tintMode;
            }
        }

        @Override
        public int getChangingConfigurations() {
            // Adds the flags of the wrapped drawable's state, when there is one, to the stored
            // flags.
            return changingFlags
                    | (wrappedState != null ? wrappedState.getChangingConfigurations() : 0);
        }

        @Override
        public Drawable newDrawable() {
            // Delegates with no resources, so the wrapped drawable is rebuilt without resources.
            return newDrawable(null);
        }

        @Override
        public abstract Drawable newDrawable(Resources res);
    }

    private static class DefaultWrapperState extends WrapperState {
        public DefaultWrapperState(WrapperState orig, Resources res) {
            super(orig, res);
        }

        @Override
        public Drawable newDrawable(Resources res) {
            // Every wrapper built here shares this state object until it mutates.
            return new TintedDrawableWrapper(this, res);
        }
    }
}
