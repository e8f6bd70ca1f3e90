/*
 * Maps a 0..1 animation fraction onto a curve sampled at evenly spaced points, joining
 * neighbouring samples with straight lines; inputs at or past either end return exactly 0 or 1.
 */
package com.android.videoediting.animation2;

import android.view.animation.Interpolator;

public abstract class PiecewiseInterpolator
    implements Interpolator
{

    public final float values[];

    public final float step;

    public PiecewiseInterpolator(float values[])
    {
        this.values = values;
        step = 1.0F / (float)(values.length - 1);
    }

    @Override
    public float getInterpolation(float input)
    {
        if (input >= 1.0F)
        {
            return 1.0F;
        }
        if (input <= 0.0F)
        {
            return 0.0F;
        }
        // Segment index, capped at the last segment. For example, with 5 values (step 0.25), input
        // 0.6 gives position 2 and offset 0.1, so the result is 40% of the way from values[2] to
        // values[3].
        int position = Math.min((int)(input * (float)(values.length - 1)), values.length - 2);
        float stepOffset = input - (float)position * step;
        float diffvalue = this.values[position + 1] - this.values[position];
        return this.values[position] + diffvalue * (stepOffset / step);
    }
}
