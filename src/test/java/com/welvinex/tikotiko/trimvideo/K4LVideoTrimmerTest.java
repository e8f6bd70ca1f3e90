/*
 * Tests a K4LVideoTrimmer hosted in a bare Robolectric activity with a six-second maximum, driving
 * its range seek bar through CropActivityTest.dragRange. The assertions read the static trim
 * fields in MediaUtils and the static K4LVideoTrimmer.videoView, so each test depends on setUp
 * building a fresh trimmer that resets them.
 */
package com.welvinex.tikotiko.trimvideo;

import static com.welvinex.tikotiko.activity.CropActivityTest.dragRange;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.android.videoediting.videoplayer.MediaUtils;
import com.welvinex.tikotiko.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class K4LVideoTrimmerTest {
    private K4LVideoTrimmer trimmer;
    private View bar;

    @Before
    public void setUp() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        trimmer = new K4LVideoTrimmer(host, null);
        host.setContentView(trimmer);
        trimmer.setMaxDuration(6f);
        // Runs the work posted on the main looper during setup before the bar is looked up and
        // dragged.
        shadowOf(Looper.getMainLooper()).idle();
        bar = trimmer.findViewById(R.id.rangeSeekBar);
    }

    @Test
    public void movingTheRangeWritesItInSecondsAndSeeksOnlyToANewStart() {
        dragRange(bar, 0, 1.5f);
        assertEquals(1.5f, MediaUtils.trimStart, 0.01f);
        assertEquals(6f, MediaUtils.trimEnd, 0.01f);
        // The duration is end minus start: 6 - 1.5 = 4.5 seconds.
        assertEquals(4.5f, MediaUtils.trimDuration, 0.01f);
        // Moving the start seeks the player there in milliseconds: 1.5 s becomes 1500.
        assertEquals(1500, K4LVideoTrimmer.videoView.getCurrentPosition());

        K4LVideoTrimmer.videoView.seekTo(2500);   // watched on to 2.5 s
        // Only the end thumb moves (6 to 4), so the duration becomes 4 - 1.5 = 2.5 and the player
        // keeps its 2500 ms position.
        dragRange(bar, 6, 4);
        assertEquals(1.5f, MediaUtils.trimStart, 0.01f);
        assertEquals(4f, MediaUtils.trimEnd, 0.01f);
        assertEquals(2.5f, MediaUtils.trimDuration, 0.01f);
        assertEquals(2500, K4LVideoTrimmer.videoView.getCurrentPosition());
        // The label shows whole seconds, so a 1.5 s start reads as 00:01.
        assertEquals("00:01 - 00:04", ((TextView) trimmer.findViewById(R.id.textTimeSelection)).getText().toString());
    }

    @Test
    public void playFromPastTheRangeEndRestartsFromItsStartAndATapPauses() {
        dragRange(bar, 0, 1);
        dragRange(bar, 6, 3);
        View surface = trimmer.findViewById(R.id.layout_surface_view);
        View playIcon = trimmer.findViewById(R.id.icon_video_play);

        K4LVideoTrimmer.videoView.seekTo(5000);   // looked past the end while paused
        surface.performClick();
        assertTrue(K4LVideoTrimmer.videoView.isPlaying());
        assertEquals(View.GONE, playIcon.getVisibility());
        // The 5000 ms position lies past the 3 s end, so play restarts from the 1 s start.
        assertEquals(1000, K4LVideoTrimmer.videoView.getCurrentPosition());
        surface.performClick();
        assertFalse(K4LVideoTrimmer.videoView.isPlaying());
        assertEquals(View.VISIBLE, playIcon.getVisibility());
    }
}
