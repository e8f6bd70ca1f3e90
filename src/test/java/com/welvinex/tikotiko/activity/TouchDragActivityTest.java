/*
 * Tests the screen that burns text or an emoji into a clip, end to end. Each test opens
 * EditorActivity on a fresh 3 s 320x240 clip, taps a tool in its grid, and builds
 * TouchDragActivity from the intent that was started. The sticker is moved with touch events, and
 * its place is mapped back into the video's pixels. After Done, the saved file is probed for
 * length, and ffmpeg-extracted frames of the output and the source are compared pixel by pixel
 * inside and outside that place. NATIVE graphics mode gives bitmaps real pixel data, which both
 * the frame comparison and the overlay colour check depend on.
 */
package com.welvinex.tikotiko.activity;

import static com.welvinex.tikotiko.TestSupport.makeVideo;
import static com.welvinex.tikotiko.TestSupport.probe;
import static com.welvinex.tikotiko.TestSupport.run;
import static com.welvinex.tikotiko.TestSupport.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Spinner;

import com.android.videoediting.listeners.FontSpinnerAdapter;
import com.android.videoediting.views.DraggableImageView;
import com.welvinex.tikotiko.R;

import org.florescu.android.rangeseekbar.RangeSeekBar;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

/** Text and emoji burned into a video (TouchDragActivity), opened from the editor's tool grid. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TouchDragActivityTest {
    private Application app;
    private File video;
    private File videos;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Both storage permissions are granted before any screen opens, so no request interrupts
        // the flow.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        File storage = Environment.getExternalStorageDirectory();
        // A new clip is written under DCIM on the emulated external storage for each test.
        video = makeVideo(new File(storage, "DCIM/clip.mp4"), 3, "320x240");
        videos = new File(storage, "VEditor/Videos");   // made by the editor
        // what the device's retriever reads from the clip: its length and a frame of its size (the
        // retriever stand-in answers getFrameAtTime() with its frame at 1 us)
        ShadowMediaMetadataRetriever.addMetadata(video.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "3000");
        ShadowMediaMetadataRetriever.addFrame(video.getPath(), 1, Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888));
    }

    /** Opens the editor with the clip and taps the tool at the given grid position. */
    private TouchDragActivity open(int tool, int icon) {
        EditorActivity editor = Robolectric.buildActivity(EditorActivity.class,
                new Intent().putExtra("videofilename", video.getPath())).setup().get();
        GridView grid = editor.findViewById(R.id.gvDrawable);
        // Builds the cell the adapter would show at that position and checks its icon, so that a
        // wrong tool index fails here rather than later.
        View cell = grid.getAdapter().getView(tool, null, grid);
        assertEquals(icon, shadowOf(((ImageView) cell).getDrawable()).getCreatedFromResId());
        // Tapping the tool must start TouchDragActivity and finish the editor.
        grid.performItemClick(cell, tool, 0);
        Intent next = shadowOf(editor).getNextStartedActivity();
        assertEquals(TouchDragActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(editor.isFinishing());
        return Robolectric.buildActivity(TouchDragActivity.class, next).setup().get();
    }

    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // A single-pointer event whose down time and event time are both now, with no meta state.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    /** Drags the sticker by (dx, dy) from its middle; returns its place in the video's 320x240 pixels. */
    private static int[] drag(TouchDragActivity activity, float dx, float dy) {
        // Runs pending main-looper work first, so the sticker has been laid out and placed before
        // its position is read.
        shadowOf(Looper.getMainLooper()).idle();
        DraggableImageView sticker = (DraggableImageView) activity.overlayView;
        // The drag starts at the centre of the sticker's bitmap, found from its left and top
        // offsets inside the view.
        float x = sticker.left + sticker.bitmap.getWidth() / 2f, y = sticker.top + sticker.bitmap.getHeight() / 2f;
        touch(sticker, MotionEvent.ACTION_DOWN, x, y);
        touch(sticker, MotionEvent.ACTION_MOVE, x + dx, y + dy);
        touch(sticker, MotionEvent.ACTION_UP, x + dx, y + dy);
        // Scales view coordinates to video pixels. For example, a 640x480 view gives 0.5, so a
        // sticker at left 100 maps to x 50.
        float sx = 320f / sticker.getWidth(), sy = 240f / sticker.getHeight();
        // The box is {left, top, right, bottom}, clamped to the 320x240 frame, so a sticker
        // dragged partly off the frame still gives in-range bounds.
        return new int[]{Math.max(0, (int) (sticker.left * sx)), Math.max(0, (int) (sticker.top * sy)),
                Math.min(320, (int) ((sticker.left + sticker.bitmap.getWidth()) * sx)),
                Math.min(240, (int) ((sticker.top + sticker.bitmap.getHeight()) * sy))};
    }

    /** Taps Done and waits for the save to take the user to the album; returns the one new file. */
    private File save(TouchDragActivity activity, String prefix) throws Exception {
        activity.findViewById(R.id.btnDone).performClick();
        // Waits, with a limit of 90, for the screen to finish, which happens together with
        // starting MainActivity.
        until(activity::isFinishing, 90);
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // The prefix tells text output (VidWatermark_) from emoji output (VidEmoji_), and exactly
        // one match must exist.
        File[] saved = videos.listFiles((dir, name) -> name.startsWith(prefix) && name.endsWith(".mp4"));
        assertEquals(1, saved.length);
        return saved[0];
    }

    private static Bitmap frame(File file, float at) throws Exception {
        // The PNG is named after the file and the time, so frames taken from different files or
        // times never overwrite each other; -y lets a rerun replace one.
        File png = new File(file.getParentFile(), file.getName() + at + ".png");
        run("ffmpeg", "-y", "-v", "error", "-ss", "" + at, "-i", file.getPath(), "-frames:v", "1", png.getPath());
        return decode(png.getPath());
    }

    private static Bitmap decode(String path) throws Exception {
        // Decoded from bytes, so the pixels come from the PNG that ffmpeg wrote.
        byte[] png = Files.readAllBytes(Paths.get(path));
        return BitmapFactory.decodeByteArray(png, 0, png.length);
    }

    /** Pixels that changed much, inside the sticker's place and outside it. */
    private static int[] changed(Bitmap a, Bitmap b, int[] box) {
        int[] count = new int[2];
        // The loop follows a's size, so b must be at least as large; both here are frames of the
        // same 320x240 size.
        for (int y = 0; y < a.getHeight(); y++) {
            for (int x = 0; x < a.getWidth(); x++) {
                int p = a.getPixel(x, y), q = b.getPixel(x, y);
                // The sum of the absolute red, green and blue differences ranges from 0 to 765.
                // Only a sum over 120 counts, which leaves out small encoding noise.
                int d = Math.abs(Color.red(p) - Color.red(q)) + Math.abs(Color.green(p) - Color.green(q))
                        + Math.abs(Color.blue(p) - Color.blue(q));
                if (d > 120) {
                    // The box is half-open, [left, right) by [top, bottom). Slot 0 counts changed
                    // pixels inside it and slot 1 counts those outside.
                    count[x >= box[0] && x < box[2] && y >= box[1] && y < box[3] ? 0 : 1]++;
                }
            }
        }
        return count;
    }

    private static double seconds(File file) throws Exception {
        return Double.parseDouble(probe(file, "format=duration").get(0));
    }

    @Test
    public void textInChosenColourAndFontIsBurnedOverTheChosenRange() throws Exception {
        TouchDragActivity activity = open(11, R.drawable.zwatermark);
        activity.findViewById(R.id.btnadd).performClick();
        Dialog dialog = activity.dialog;
        // Lets the dialog's pending layout and show work run before its views are used.
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) dialog.findViewById(R.id.edtAddText)).setText("Hello");
        dialog.findViewById(R.id.btnAddText).performClick();
        // Add copies the typed text into the preview.
        assertEquals("Hello", activity.textPreview.getText().toString());
        Spinner fonts = dialog.findViewById(R.id.spinnerFont);
        // Picking font 3 must put the adapter's font3 on the preview; the idle lets the spinner's
        // selection callback run first.
        fonts.setSelection(3);
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(((FontSpinnerAdapter) fonts.getAdapter()).font3, activity.textPreview.getTypeface());

        dialog.findViewById(R.id.imgbtnSelect).performClick();
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(Looper.getMainLooper()).idle();
        // The hue view comes from the colour picker library's resources, so its id is looked up by
        // name.
        View hue = picker.findViewById(app.getResources().getIdentifier("ambilwarna_viewHue", "id", app.getPackageName()));
        touch(hue, MotionEvent.ACTION_DOWN, 1, hue.getMeasuredHeight() * 2 / 3f);   // hue 120: green
        // OK applies the touched colour, and the idle delivers it before Done closes the text
        // dialog.
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        dialog.findViewById(R.id.btnokDone).performClick();
        assertFalse(dialog.isShowing());
        // Once text is placed, the add button becomes a Play button.
        assertEquals("Play", activity.addButton.getText().toString());

        int[] box = drag(activity, -20, -40);
        RangeSeekBar<?> range = activity.findViewById(R.id.rangeSeekBar);
        // Sends the trimmer a 1 s to 2.5 s range directly, as the range bar would.
        activity.videoTrimmer.onRangeSeekBarValuesChanged(range, 1f, 2.5f);
        File saved = save(activity, "VidWatermark_");

        // The output is cut to 2.5 - 1 = 1.5 s.
        assertEquals(1.5, seconds(saved), 0.1);
        // The source at 1 s and the output at 0 s show the same moment after the cut. Over 50
        // pixels must change inside the box, and fewer than a twentieth as many outside it.
        int[] changed = changed(frame(video, 1f), frame(saved, 0f), box);
        assertTrue("changed in the text's place: " + changed[0], changed[0] > 50);
        assertTrue("changed elsewhere: " + changed[1], changed[1] * 20 < changed[0]);
        // The overlay image is read back in video pixels, so the same box marks the text in it;
        // only opaque pixels with one strong channel are counted.
        Bitmap overlay = decode(TouchDragActivity.tempImagePath);
        int green = 0, red = 0;
        for (int y = box[1]; y < box[3]; y++) {
            for (int x = box[0]; x < box[2]; x++) {
                int p = overlay.getPixel(x, y);
                green += Color.alpha(p) > 200 && Color.green(p) > 200 && Color.red(p) < 80 ? 1 : 0;
                red += Color.alpha(p) > 200 && Color.red(p) > 200 && Color.green(p) < 80 ? 1 : 0;
            }
        }
        assertTrue("green text pixels: " + green, green > 50);
        assertEquals(0, red);
    }

    @Test
    public void emojiFromTheGridIsBurnedOverTheWholeClip() throws Exception {
        TouchDragActivity activity = open(12, R.drawable.emoji);
        activity.findViewById(R.id.btnadd).performClick();
        GridView smileys = activity.dialog.findViewById(R.id.gridSmiley);
        // Choosing the third smiley places it and closes the dialog without any further tap.
        smileys.performItemClick(null, 2, 0);
        assertFalse(activity.dialog.isShowing());

        int[] box = drag(activity, 40, 30);
        File saved = save(activity, "VidEmoji_");

        // No range was set, so the whole 3 s clip is kept.
        assertEquals(3, seconds(saved), 0.1);
        // Nothing is cut, so both frames are taken at 2 s. An emoji must change over 200 pixels in
        // its place.
        int[] changed = changed(frame(video, 2f), frame(saved, 2f), box);
        assertTrue("changed in the emoji's place: " + changed[0], changed[0] > 200);
        assertTrue("changed elsewhere: " + changed[1], changed[1] * 20 < changed[0]);

        // text on a clip whose frame the device cannot read: no overlay is made, nor the emoji's reused
        video = makeVideo(new File(video.getParentFile(), "other.mp4"), 3, "320x240");
        TouchDragActivity text = open(11, R.drawable.zwatermark);
        text.findViewById(R.id.btnadd).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) text.dialog.findViewById(R.id.edtAddText)).setText("Hi");
        text.dialog.findViewById(R.id.btnAddText).performClick();
        text.dialog.findViewById(R.id.btnokDone).performClick();
        text.findViewById(R.id.btnDone).performClick();
        // Waits, with a limit of 30, for the failure toast.
        until(() -> "Failed to save Video".equals(ShadowToast.getTextOfLatestToast()), 30);
        assertFalse(text.progressDialog.isShowing());
        assertFalse(text.isFinishing());
        // Only the VidWatermark_ prefix is checked, because the emoji file saved earlier in this
        // test is still in the folder.
        assertEquals(0, videos.list((dir, name) -> name.startsWith("VidWatermark_")).length);
    }

    @Test
    public void clearedTextIsRefusedAndBackReturnsToTheEditor() throws Exception {
        TouchDragActivity activity = open(11, R.drawable.zwatermark);
        activity.findViewById(R.id.btnadd).performClick();
        Dialog dialog = activity.dialog;
        shadowOf(Looper.getMainLooper()).idle();
        EditText field = dialog.findViewById(R.id.edtAddText);
        field.setText("Hello");
        // Tapping the field clears it, so Done then sees empty text.
        field.performClick();
        assertEquals("", field.getText().toString());
        dialog.findViewById(R.id.btnokDone).performClick();
        // Empty text is refused with a toast, and the dialog stays open.
        assertEquals("Enter text", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        // Back closes the dialog, and no overlay view is ever made.
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(dialog.isShowing());
        assertNull(activity.overlayView);

        // Cleared first, so the check below proves that the back icon sets it.
        EditorActivity.needsVideoLoad = false;
        activity.findViewById(R.id.imgicon).performClick();
        Intent editor = shadowOf(activity).getNextStartedActivity();
        assertEquals(EditorActivity.class.getName(), editor.getComponent().getClassName());
        // The editor gets back the same clip path it was opened with.
        assertEquals(video.getPath(), editor.getStringExtra("videofilename"));
        assertTrue(EditorActivity.needsVideoLoad);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void doneWithoutStickerAsksForOneAndAddOnceItIsPlacedPlaysTheClip() throws Exception {
        TouchDragActivity activity = open(12, R.drawable.emoji);
        // Done before any emoji is placed asks for one and keeps the screen open.
        activity.findViewById(R.id.btnDone).performClick();
        assertEquals("Add an emoji first", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());

        Button add = activity.addButton;
        add.performClick();
        Dialog dialog = activity.dialog;
        ((GridView) dialog.findViewById(R.id.gridSmiley)).performItemClick(null, 0, 0);
        // With a sticker placed, the add button plays the clip instead of opening a dialog: the
        // dialog object stays the same, and the label toggles between Pause and Play.
        add.performClick();
        assertSame(dialog, activity.dialog);
        assertEquals("Pause", add.getText().toString());
        add.performClick();
        assertEquals("Play", add.getText().toString());
    }

    @Test
    public void failedSaveSaysSoAndStays() throws Exception {
        TouchDragActivity activity = open(12, R.drawable.emoji);
        activity.findViewById(R.id.btnadd).performClick();
        ((GridView) activity.dialog.findViewById(R.id.gridSmiley)).performItemClick(null, 0, 0);
        // Removing the source clip makes the later save fail.
        assertTrue(video.delete());

        activity.findViewById(R.id.btnDone).performClick();
        until(() -> "Failed to save Video".equals(ShadowToast.getTextOfLatestToast()), 60);
        assertFalse(activity.progressDialog.isShowing());
        assertFalse(activity.isFinishing());
        // Nothing at all is left in the videos folder after the failure.
        assertEquals(0, videos.list().length);
    }
}
