/*
 * Checks linear blending between table entries spread evenly over the input, with the ends pinned
 * to 0 and 1. The entries sit at 0, 0.5 and 1, so 0.25 lies midway between 0.5 and 0.2, giving
 * 0.35.
 */
package com.android.videoediting.animation2;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class PiecewiseInterpolatorTest {

    @Test
    public void interpolatesBetweenTableStepsAndPinsTheEnds() {
        PiecewiseInterpolator interpolator = new PiecewiseInterpolator(new float[] {0.5f, 0.2f, 0.8f}) { };
        assertEquals(0f, interpolator.getInterpolation(0f), 1e-6);
        assertEquals(0.35f, interpolator.getInterpolation(0.25f), 1e-6);
        assertEquals(0.2f, interpolator.getInterpolation(0.5f), 1e-6);
        assertEquals(0.5f, interpolator.getInterpolation(0.75f), 1e-6);
        assertEquals(1f, interpolator.getInterpolation(1f), 1e-6);
    }
}
