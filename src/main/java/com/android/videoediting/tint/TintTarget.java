/*
 * Receives a tint as one color, a state-dependent color list, or a blend mode.
 */
package com.android.videoediting.tint;

import android.content.res.ColorStateList;
import android.graphics.PorterDuff;

public interface TintTarget {
    void setTint(int tint);

    void setTintList(ColorStateList tint);

    void setTintMode(PorterDuff.Mode tintMode);
}
