/*
 * Lets the user arrange picked photos in a draggable grid and turns them into display-sized
 * slideshow frames. onCreate builds the toolbar and grid in code and fills the shared
 * MediaUtils.pendingFiles list from the picker's selection and AppSettings. The done, add and back
 * buttons are each gated by storage permissions, and pickMode remembers which one to replay after
 * the permission prompt. Done runs ImageCollageTask, which for each pending path calls
 * scaleImageToDisplay, blurs a copy of the result, stretches the blur to the full display, centres
 * the sharp image on it with overlayBitmap and saves it through saveTempImage, collecting paths in
 * MediaUtils.tempImagePaths. The preview screen then opens with request code 2, and its return
 * closes this activity; free users also get an interstitial ad loaded on start and on each
 * back-dialog button.
 */
package com.welvinex.tikotiko.videomaker.slideshow;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.media.ExifInterface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.android.videoediting.imaging.BitmapUtils;
import com.android.videoediting.slideshow.SlideshowPreviewActivity;
import com.android.videoediting.videoplayer.MediaUtils;
import com.android.videoediting.videoplayer.AppSettings;
import com.welvinex.tikotiko.R;
import com.welvinex.tikotiko.activity.MainActivity;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Array;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import me.drakeet.materialdialog.MaterialDialog;

/**
 * Hosts the arrange screen and serves as the grid's DragListener, receiving its pick-up and drop
 * events.
 */
@SuppressLint({"NewApi", "ResourceAsColor"})
public class DynamicGridView extends Activity
        implements View.OnClickListener, com.android.videoediting.cc.DraggablePhotoGrid.DragListener {
    public static DynamicGridView currentInstance;
    // Static, so it survives across instances: openPhotoPicker sets it just before the picker
    // opens and onCreate clears it. While it is set, onCreate keeps the current
    // MediaUtils.pendingFiles instead of replacing it with PhotoPickerActivity.selectedPaths.
    public static boolean pickerLaunching;
    // Kept as a field so CancelClickListener and ExitClickListener can dismiss the dialog that
    // onBackPressed shows.
    public MaterialDialog dialogBuilder;
    // Created only by loadInterstitialAd for free users; otherwise it stays null.
    public InterstitialAd interstitialAd;
    // Read from preferences key AppPremiumAddremove with default "free"; only the value "free"
    // makes loadInterstitialAd request an ad.
    public String premiumStatus;
    public SharedPreferences prefs;
    public String storageRoot;
    // One request, built when the activity object is constructed, reused by every
    // loadInterstitialAd call.
    public AdRequest adRequest = new AdRequest.Builder().build();
    ArrayList<String> imagelist = new ArrayList();
    ArrayList<String> arrange_imagelist = new ArrayList();
    // Created in onCreate over MediaUtils.pendingFiles; startCollage reads its adapter count, so
    // that must not run before onCreate.
    public com.android.videoediting.cc.DraggablePhotoGrid gridView = null;
    public ArrayList<Integer> imageIds = new ArrayList();
    private String timeStamp = new SimpleDateFormat("HH-mm-ss_dd-MM-yyyy").format(new Date());


    // Returns a new bitmap with bit1's size and config, bit1 drawn at the origin and bit2 centred
    // on it using integer halves. Example: a 1080x1920 bit1 and a 1080x810 bit2 put bit2 at left
    // 540 - 540 = 0, top 960 - 405 = 555. A bit2 larger than bit1 gets negative offsets and is
    // clipped on those sides.
    public static Bitmap overlayBitmap(Bitmap bit1, Bitmap bit2) {
        Bitmap bit3 = Bitmap.createBitmap(bit1.getWidth(), bit1.getHeight(), bit1.getConfig());
        Canvas canvas = new Canvas(bit3);
        canvas.drawBitmap(bit1, new Matrix(), (Paint) null);
        canvas.drawBitmap(bit2, (bit1.getWidth() / 2) - (bit2.getWidth() / 2), (bit1.getHeight() / 2) - (bit2.getHeight() / 2), (Paint) null);
        return bit3;
    }

    // Both DragListener callbacks are empty, so this screen takes no action on pick-up or drop.
    @Override
    public void onPickedUp(View view, int from, int to) {
    }

    @Override
    public void onDropped(View view, int from, int to) {
    }

    // Instead of leaving at once, asks for confirmation in a dialog that a touch outside cannot
    // close. The dialog goes into dialogBuilder so the button listeners can dismiss it; Cancel
    // only reloads an ad and dismisses, OK also clears the selection and returns to MainActivity.
    @Override
    public void onBackPressed() {
        this.dialogBuilder = new MaterialDialog(this);
        MaterialDialog alertBuilder = this.dialogBuilder;
        alertBuilder.setTitle(R.string.dia_alert_title);
        alertBuilder.setMessage((int) R.string.dia_alert_message);
        alertBuilder.setNegativeButton(R.string.cancel, new CancelClickListener());
        alertBuilder.setPositiveButton(R.string.ok, new ExitClickListener());
        alertBuilder.setCanceledOnTouchOutside(false);
        alertBuilder.setOnDismissListener(new DialogDismissListener());
        alertBuilder.show();
    }

    
class DialogDismissListener implements DialogInterface.OnDismissListener {

        @Override
        public void onDismiss(DialogInterface dialog) {
        }
    }

    
// Shows the interstitial as soon as it reports loaded, so for free users an ad appears right after
// each loadInterstitialAd request finishes.
class AdCloseCallback extends AdListener {

        @Override
        public void onAdLoaded() {
            DynamicGridView.this.showInterstitialAd();
        }
    }

    // Shows the ad only once it has finished loading; the callback above reaches this only after a
    // load, when interstitialAd is set.
    public void showInterstitialAd() {
        if (this.interstitialAd.isLoaded()) {
            this.interstitialAd.show();
        }
    }

    // Writes a finished frame as JPEG quality 80 to VEditor/temp/Images/image_<im_no>.jpg on
    // external storage, deleting any file of that name first, and appends its path to
    // MediaUtils.tempImagePaths. im_no is the 1-based position in pendingFiles, so a skipped photo
    // leaves a gap in the names, e.g. image_1 then image_3. If the stream cannot be opened, the
    // path is not recorded and the error is only printed.
    public void saveTempImage(Bitmap inimage, int im_no) {

        File file = new File(Environment.getExternalStorageDirectory().toString() + "/VEditor/temp/Images/");
        // mkdirs creates every missing directory on the path and does nothing when they already
        // exist.
        file.mkdirs();

        String imageName = String.format("image_%d.jpg",im_no);

        File myImageFile = new File(file, imageName);
        if (myImageFile.exists()) {
            myImageFile.delete();
        }

        try {
           FileOutputStream fos = new FileOutputStream(myImageFile);
            inimage.compress(Bitmap.CompressFormat.JPEG, 80, fos);
            MediaUtils.tempImagePaths.add(file+"/"+imageName);
            fos.flush();
            fos.close();

        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    // Fits the photo at imagePath to the display, applies its EXIF rotation and writes it to a
    // new file from newTempImagePath, whose path is returned.
    public String scaleImageToDisplay(String imagePath, Display display) {
        int sampleSize = 1;
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the header into options.outWidth and outHeight, so no pixel
        // memory is allocated yet.
        options.inJustDecodeBounds = true;
        Bitmap boundsBitmap = BitmapFactory.decodeFile(imagePath, options);
        int targetHeight = options.outHeight;
        int targetWidth = options.outWidth;
        // The target starts as the photo's own size; the branches below fit it to the display.
        float screenHeight = (float) display.getHeight();
        int screenWidth = display.getWidth();
        try
        {
            Bitmap bitmap;
            // The photo's and the display's aspect ratios (width / height)
            float photoAspect = (float) targetWidth / targetHeight;
            float screenAspect = ((float) screenWidth) / screenHeight;
            // Worked example on a 1080x1920 display: a 4000x3000 photo gives photoAspect = 1.33 and
            // screenAspect = 0.5625, so the second branch fits the width and the target is 1080x810.
            if (photoAspect < screenAspect) {
                // Narrower than the screen: fit the height, leaving 150 px of screen height free,
                // and scale the width by the same ratio. Example on 1080x1920: a 1000x3000 photo
                // (aspect 0.33) gets height 1770 and width 1770 / 3000 * 1000 = 590.
                targetWidth = (int) (((screenHeight - 150.0f) / ((float) targetHeight)) * ((float) targetWidth));
                targetHeight = (int) (screenHeight - 150.0f);
            } else if (photoAspect > screenAspect) {
                targetHeight = (int) ((((float) screenWidth) / ((float) targetWidth)) * ((float) targetHeight));
                targetWidth = screenWidth;
            } else {
                // Equal aspect ratios take the full display size exactly.
                targetHeight = (int) screenHeight;
                targetWidth = screenWidth;
            }
            int photoHeight = options.outHeight;
            int photoWidth = options.outWidth;
            // Only photos larger than the target on some side are subsampled. Each side's ratio is
            // rounded and the smaller factor is kept, so the decode is not shrunk more than the
            // less-reduced side needs. For the 1000x3000 photo above, 3000 / 1770 and 1000 / 590
            // both round to 2, so the factor is 2.
            if (photoHeight > targetHeight || photoWidth > targetWidth) {
                sampleSize = Math.round(((float) photoHeight) / ((float) targetHeight));
                int widthFactor = Math.round(((float) photoWidth) / ((float) targetWidth));
                if (sampleSize >= widthFactor) {
                    sampleSize = widthFactor;
                }
            }
            // Raises the factor until the decoded pixel count is at most twice the target area.
            // For 1000x3000 at factor 2: 3,000,000 / 4 = 750,000, below 2 x 590 x 1770 =
            // 2,088,600, so the loop exits at once. A photo no larger than the target keeps factor
            // 1, since its area is already below the target's.
            while (true) {
                float decodedPixels = ((float) (photoWidth * photoHeight)) / (sampleSize * sampleSize);
                float targetArea = (float) (targetWidth * targetHeight);
                if (decodedPixels <= (2.0f * targetArea)) {
                    break;
                }
                sampleSize++;
            }
            // The second pass decodes real pixels at the chosen factor, with a 16 KB scratch
            // buffer for the decoder.
            options.inSampleSize = sampleSize;
            options.inJustDecodeBounds = false;
            options.inPurgeable = true;
            options.inInputShareable = true;
            options.inTempStorage = new byte[16384];
            try {
                bitmap = BitmapFactory.decodeFile(imagePath, options);
            } catch (OutOfMemoryError e2) {
                e2.printStackTrace();
                bitmap = boundsBitmap;
            }
            Bitmap frame = null;
            try {
                frame = Bitmap.createBitmap(targetWidth, targetHeight, Bitmap.Config.ARGB_8888);
            } catch (OutOfMemoryError e3) {
                e3.printStackTrace();
            }
            Canvas canvas = new Canvas(frame);
            // After the full decode, outWidth and outHeight hold the subsampled size, so these
            // scales stretch the decoded bitmap to exactly the target size around the centre.
            float scaleX = ((float) targetWidth) / ((float) options.outWidth);
            float scaleY = ((float) targetHeight) / ((float) options.outHeight);
            float centerX = ((float) targetWidth) / 2.0f;
            float centerY = ((float) targetHeight) / 2.0f;
            Matrix matrix = new Matrix();
            matrix.setScale(scaleX, scaleY, centerX, centerY);
            canvas.setMatrix(matrix);
            // The bitmap is drawn centred in the frame's unscaled coordinates; the canvas matrix
            // then scales it about the frame centre, so a decoded image of options.outWidth x
            // outHeight fills the frame edge to edge.
            canvas.drawBitmap(bitmap, centerX - ((float) (bitmap.getWidth() / 2)), centerY - ((float) (bitmap.getHeight() / 2)), new Paint(Paint.FILTER_BITMAP_FLAG));
            try {
                // EXIF orientation is applied to the finished frame: 90, 180 and 270 rotate it,
                // and any other value, including a missing tag or a mirrored one, leaves the
                // identity matrix. A 90 or 270 turn swaps width and height, e.g. a 1080x810 frame
                // becomes 810x1080.
                int orientation = new ExifInterface(imagePath).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);
                Matrix rotation = new Matrix();
                if (orientation != ExifInterface.ORIENTATION_UNDEFINED) {
                    if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
                        rotation.postRotate(180.0f);
                    } else if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
                        rotation.postRotate(90.0f);
                    } else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
                        rotation.postRotate(270.0f);
                    }
                }
                frame = Bitmap.createBitmap(frame, 0, 0, frame.getWidth(), frame.getHeight(), rotation, true);
            } catch (IOException e4) {
                // If the EXIF data cannot be read, the frame is saved unrotated.
                e4.printStackTrace();
            }
            // The frame is written as PNG, which is lossless, so the quality of 40 has no effect;
            // the .jpg name comes from newTempImagePath, and BitmapFactory later detects the
            // format from the content.
            String newTempImagePath = newTempImagePath();
            try {
                FileOutputStream fileOutputStream = new FileOutputStream(newTempImagePath);
                frame.compress(Bitmap.CompressFormat.PNG, 40, fileOutputStream);
                fileOutputStream.flush();
                fileOutputStream.close();
            } catch (FileNotFoundException e5) {
                // A file that cannot be opened returns null, and the collage task then skips this
                // photo; an error on flush or close still returns the path.
                e5.printStackTrace();
                return null;
            } catch (IOException e6) {
                e6.printStackTrace();
            }
            return newTempImagePath;
        }catch (ArithmeticException ex){
            // An ArithmeticException anywhere in the sizing also returns null, which the caller
            // treats as a skipped photo.
            return null;
        }
    }

    // Background job that turns each pending photo into a display-sized frame: the sharp image
    // centred over a blurred, stretched copy of itself. onPreExecute runs first on the UI thread
    // to show progress and prune the list, doInBackground builds and saves the frames, and
    // onPostExecute opens the preview.
    class ImageCollageTask extends AsyncTask<Void, Void, Void> {
        /**
         * Created in onPreExecute and dismissed in onPostExecute.
         */
        public ProgressDialog progressDialog;


        @Override
        public Void doInBackground(Void[] voidArr) {
            Bitmap bitmap = null;
            Bitmap blurredBackground;

            int counter = 0;
            int size = MediaUtils.pendingFiles.size();
            Display defaultDisplay = getWindowManager().getDefaultDisplay();

            // The size is re-read on each pass; counter advances by one per photo, and fileNumber
            // is the 1-based number used in the saved file's name.
            while (counter < MediaUtils.pendingFiles.size()) {
                int fileNumber = counter + 1;
                String scaleImageToDisplay = DynamicGridView.this.scaleImageToDisplay(MediaUtils.pendingFiles.get(counter), defaultDisplay);
                // Photos whose scaling returned null are skipped and produce no frame.
                if (scaleImageToDisplay != null) {
                    // originalBitmap is the sharp layer; a second decode of the same file below
                    // feeds the blur.
                    Bitmap originalBitmap = BitmapFactory.decodeFile(scaleImageToDisplay);

                    Bitmap blurredImage = null;
                    // API 17 and up blur with RenderScript; older versions run the stack blur in
                    // Java.
                    if (Build.VERSION.SDK_INT >= 17) {
                        Context aplicationContext = getApplicationContext();
                        bitmap = BitmapFactory.decodeFile(scaleImageToDisplay);
                        int pixels = 25;
                        try {
                            // The blur input is replaced by BitmapUtils.mutableArgbCopy; if that
                            // throws, the plain decode is used.
                            bitmap = BitmapUtils.mutableArgbCopy(bitmap);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }

                        //Blur
                        blurredImage = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
                        // The RenderScript context is built on the application context and
                        // destroyed only after the output has been copied back into blurredImage.
                        final RenderScript rs = RenderScript.create(aplicationContext);
                        final Allocation input = Allocation.createFromBitmap(rs, bitmap);
                        final Allocation output = Allocation.createFromBitmap(rs, blurredImage);
                        // U8_4 matches the four bytes per pixel of ARGB_8888, and 25 is the
                        // largest radius ScriptIntrinsicBlur accepts.
                        final ScriptIntrinsicBlur rsb = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
                        rsb.setInput(input);
                        rsb.setRadius(pixels);
                        rsb.forEach(output);
                        output.copyTo(blurredImage);
                        rs.destroy();

                    } else {
                        bitmap = BitmapFactory.decodeFile(scaleImageToDisplay);
                        // A scale factor of 1 keeps the size; the copy that follows is mutable, so
                        // setPixels can write the result back into it.
                        Bitmap scaleBitmap = Bitmap.createScaledBitmap(bitmap, Math.round((float) (bitmap.getWidth() * 1)), Math.round((float) (bitmap.getHeight() * 1)), false);

                        blurredImage = scaleBitmap.copy(scaleBitmap.getConfig(), true);

                        // Stack blur with a radius of 15 (31 stack entries), rows first, then columns
                        int width = blurredImage.getWidth();
                        int height = blurredImage.getHeight();
                        int pixelCount = width * height;
                        // pix holds the ARGB ints of the image; the row pass writes blurred
                        // channels into reds, greens and blues, and the column pass writes them
                        // back into pix.
                        int[] pix = new int[pixelCount];
                        blurredImage.getPixels(pix, 0, width, 0, 0, width, height);
                        int widthMax = width - 1;
                        int heightMax = height - 1;
                        int[] reds = new int[pixelCount];
                        int[] greens = new int[pixelCount];
                        int[] blues = new int[pixelCount];
                        int[] edgeOffsets = new int[Math.max(width, height)];
                        // The weights 16 - |k| for k = -15..15 total 16 + 2 x 120 = 256, so each
                        // weighted sum is divided by 256 through this table. Its 65536 entries
                        // cover the largest sum, 255 x 256 = 65280.
                        int[] divTable = new int[65536];
                        for (int d = 0; d < 65536; d++) {
                            divTable[d] = d / 256;
                        }
                        // Ring buffer of 31 RGB entries holding the current window of the pass.
                        int[][] stack = (int[][]) Array.newInstance(int.class, 31, 3);
                        int pixelIndex = 0;
                        int rowOffset = 0;
                        for (int y = 0; y < height; y++) {
                            int redSum = 0;
                            int greenSum = 0;
                            int blueSum = 0;
                            int redOutSum = 0;
                            int greenOutSum = 0;
                            int blueOutSum = 0;
                            int redInSum = 0;
                            int greenInSum = 0;
                            int blueInSum = 0;
                            // Seeds the window for this row: offsets before the row start clamp to
                            // its first pixel and offsets past the end to its last, so edge pixels
                            // repeat. The out sums hold the centre and left half, the in sums the
                            // right half.
                            for (int k = -15; k <= 15; k++) {
                                int pixel = pix[Math.min(widthMax, Math.max(k, 0)) + pixelIndex];
                                int[] entry = stack[k + 15];
                                entry[0] = (pixel & 0xff0000) >> 16;
                                entry[1] = (pixel & 0xff00) >> 8;
                                entry[2] = pixel & 0xff;
                                int weight = 16 - Math.abs(k);
                                redSum = entry[0] * weight + redSum;
                                greenSum = entry[1] * weight + greenSum;
                                blueSum = entry[2] * weight + blueSum;
                                if (k > 0) {
                                    redInSum += entry[0];
                                    greenInSum += entry[1];
                                    blueInSum += entry[2];
                                } else {
                                    redOutSum += entry[0];
                                    greenOutSum += entry[1];
                                    blueOutSum += entry[2];
                                }
                            }
                            // Slot 15 holds the window centre.
                            int stackPointer = 15;
                            for (int x = 0; x < width; x++) {
                                // Each step emits the current average, drops the left half's total
                                // and the oldest entry, reads the pixel 16 to the right (clamped
                                // to the last column) into the freed slot, adds it to the in sums,
                                // then advances the centre and moves the new centre entry from in
                                // to out. The sum stays the weighted window total without being
                                // recomputed.
                                reds[pixelIndex] = divTable[redSum];
                                greens[pixelIndex] = divTable[greenSum];
                                blues[pixelIndex] = divTable[blueSum];
                                redSum -= redOutSum;
                                greenSum -= greenOutSum;
                                blueSum -= blueOutSum;
                                // This is the slot of the leftmost entry, centre - 15, which
                                // leaves the window; the incoming pixel at centre + 16 lands in
                                // the same slot, since -15 and +16 agree modulo 31.
                                int[] entry = stack[(stackPointer - 15 + 31) % 31];
                                redOutSum -= entry[0];
                                greenOutSum -= entry[1];
                                blueOutSum -= entry[2];
                                // Incoming column offsets depend only on x, so they are computed
                                // on the first row and reused for every other row. Example with
                                // width 100: x = 90 reads column min(106, 99) = 99.
                                if (y == 0) {
                                    edgeOffsets[x] = Math.min(x + 15 + 1, widthMax);
                                }
                                int pixel = pix[edgeOffsets[x] + rowOffset];
                                entry[0] = (pixel & 0xff0000) >> 16;
                                entry[1] = (pixel & 0xff00) >> 8;
                                entry[2] = pixel & 0xff;
                                redInSum += entry[0];
                                greenInSum += entry[1];
                                blueInSum += entry[2];
                                redSum += redInSum;
                                greenSum += greenInSum;
                                blueSum += blueInSum;
                                stackPointer = (stackPointer + 1) % 31;
                                int[] nextEntry = stack[stackPointer % 31];
                                redOutSum += nextEntry[0];
                                greenOutSum += nextEntry[1];
                                blueOutSum += nextEntry[2];
                                redInSum -= nextEntry[0];
                                greenInSum -= nextEntry[1];
                                blueInSum -= nextEntry[2];
                                pixelIndex++;
                            }
                            // rowOffset is the start of the current row in pix for reading
                            // incoming pixels, while pixelIndex walks the same positions for
                            // writing.
                            rowOffset += width;
                        }
                        // Column pass: the same sliding window over each column, reading the
                        // channel arrays that the row pass filled.
                        for (int x = 0; x < width; x++) {
                            int offset = -15 * width;
                            int redSum = 0;
                            int greenSum = 0;
                            int blueSum = 0;
                            int redOutSum = 0;
                            int greenOutSum = 0;
                            int blueOutSum = 0;
                            int redInSum = 0;
                            int greenInSum = 0;
                            int blueInSum = 0;
                            for (int k = -15; k <= 15; k++) {
                                // offset starts 15 rows above the top, and Math.max clamps those
                                // reads to row 0; offset stops growing once k reaches heightMax,
                                // so short images repeat their last row. Example with height 5:
                                // offset reaches row 4 after k = 3, and later reads stay on that
                                // row.
                                int readIndex = Math.max(0, offset) + x;
                                int[] entry = stack[k + 15];
                                entry[0] = reds[readIndex];
                                entry[1] = greens[readIndex];
                                entry[2] = blues[readIndex];
                                int weight = 16 - Math.abs(k);
                                redSum = reds[readIndex] * weight + redSum;
                                greenSum = greens[readIndex] * weight + greenSum;
                                blueSum = blues[readIndex] * weight + blueSum;
                                if (k > 0) {
                                    redInSum += entry[0];
                                    greenInSum += entry[1];
                                    blueInSum += entry[2];
                                } else {
                                    redOutSum += entry[0];
                                    greenOutSum += entry[1];
                                    blueOutSum += entry[2];
                                }
                                if (k < heightMax) {
                                    offset += width;
                                }
                            }
                            int writeIndex = x;
                            int stackPointer = 15;
                            for (int y = 0; y < height; y++) {
                                // Alpha is kept from the original pixel; only the three RGB bytes
                                // are replaced by the averaged channels.
                                pix[writeIndex] = pix[writeIndex] & ~0xffffff | divTable[redSum] << 16 | divTable[greenSum] << 8 | divTable[blueSum];
                                redSum -= redOutSum;
                                greenSum -= greenOutSum;
                                blueSum -= blueOutSum;
                                int[] entry = stack[(stackPointer - 15 + 31) % 31];
                                redOutSum -= entry[0];
                                greenOutSum -= entry[1];
                                blueOutSum -= entry[2];
                                if (x == 0) {
                                    // Incoming row offsets depend only on y and are filled on the
                                    // first column. Example with height 100: y = 90 reads row
                                    // min(106, 99) = 99.
                                    edgeOffsets[y] = Math.min(y + 16, heightMax) * width;
                                }
                                int source = edgeOffsets[y] + x;
                                entry[0] = reds[source];
                                entry[1] = greens[source];
                                entry[2] = blues[source];
                                redInSum += entry[0];
                                greenInSum += entry[1];
                                blueInSum += entry[2];
                                redSum += redInSum;
                                greenSum += greenInSum;
                                blueSum += blueInSum;
                                stackPointer = (stackPointer + 1) % 31;
                                int[] nextEntry = stack[stackPointer];
                                redOutSum += nextEntry[0];
                                greenOutSum += nextEntry[1];
                                blueOutSum += nextEntry[2];
                                redInSum -= nextEntry[0];
                                greenInSum -= nextEntry[1];
                                blueInSum -= nextEntry[2];
                                writeIndex += width;
                            }
                        }
                        blurredImage.setPixels(pix, 0, width, 0, 0, width, height);
                    }

                    // The blur is stretched to the full display size regardless of its aspect
                    // ratio, so it fills the whole background behind the centred sharp frame.
                    blurredBackground = Bitmap.createScaledBitmap(blurredImage, defaultDisplay.getWidth(), defaultDisplay.getHeight(), true);

                    Bitmap frame = overlayBitmap(blurredBackground, originalBitmap);

                    saveTempImage(frame, fileNumber);

                    // Recycling frees these bitmaps' pixel memory before the next photo is
                    // processed.
                    blurredImage.recycle();
                    blurredBackground.recycle();
                    frame.recycle();
                    System.gc();
                }
                counter = fileNumber;
            }

            return null;
        }


        @Override
        public void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(DynamicGridView.this);
            progressDialog.setMessage(getResources().getString(R.string.lbl_arrange_your_images));
            progressDialog.show();
            // Earlier output paths are cleared so saveTempImage fills the list afresh for this
            // run.
            MediaUtils.tempImagePaths.clear();

            // Drop recorded files from the pending list
            for (int e = 0; e < MediaUtils.recordingFiles.size(); e++) {
                String recordPath = MediaUtils.recordingFiles.get(e);
                if (MediaUtils.pendingFiles.contains(recordPath)) {
                    MediaUtils.pendingFiles.remove(recordPath);
                }
            }
        }

        @Override
        public void onPostExecute(Void voids) {
            super.onPostExecute(voids);
            progressDialog.dismiss();
            // Request code 2 ties the preview to onActivityResult, which finishes this activity
            // when the preview returns.
            Intent intent = new Intent(getApplicationContext(), SlideshowPreviewActivity.class);
            intent.putExtra("EXIT", true);
            startActivityForResult(intent, 2);
        }


    }

    // Removes recorded files from the selection and forgets them, marks the picker launch for
    // onCreate, then opens the photo picker with a limit of 100 and a camera option under request
    // code 0, which onActivityResult does not act on.
    public void openPhotoPicker() {

        for (int j = 0; j < MediaUtils.recordingFiles.size(); j++) {
            String recordPath = MediaUtils.recordingFiles.get(j);
            if (MediaUtils.pendingFiles.contains(recordPath)) {
                MediaUtils.pendingFiles.remove(recordPath);
            }
        }
        MediaUtils.recordingFiles.clear();

        pickerLaunching = true;
        Intent intent = new com.android.videoediting.gc.PhotoPickerIntent(DynamicGridView.this);
        intent.putExtra("MAX_COUNT", 100);
        intent.putExtra("SHOW_CAMERA", true);
        startActivityForResult(intent, 0);
    }

    // Needs at least one photo in the grid; otherwise only a toast is shown.
    public void startCollage() {

        if (gridView.getAdapter().getCount() > 0) {
            new ImageCollageTask().execute(new Void[0]);
        } else {
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.lbl_atleast_select_one_pic), Toast.LENGTH_LONG).show();
        }
    }

    // Each button stores its pickMode before the permission check, so onRequestPermissionsResult
    // can run the same action once access is granted. Below API 23 (M) the action runs directly.
    @Override
    public void onClick(View view) {
        int id = view.getId();

        // done button
        if (id == 102) {
            pickMode = 1;
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)) {
                startCollage();
            } else {
                requestStoragePermissions();
            }
        }
        // add pictures button
        if (id == 104) {
            pickMode = 2;
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)) {
                openPhotoPicker();
            } else {
                requestStoragePermissions();
            }
        }
        // back button
        if (id == 105) {
            pickMode = 3;
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)) {
                onBackPressed();
            } else {
                requestStoragePermissions();
            }
        }

    }


    // Builds the whole screen in code: a 50 dp red toolbar (id 101) at the top with back, title,
    // add and done, a red bar (id 103) at the bottom, and the grid between them. It then merges
    // the selection lists into MediaUtils.pendingFiles and loads an ad for free users.
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The full-screen flag is set before super.onCreate, and the no-title feature is requested
        // before setContentView, which the window requires.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        int cnt = 0;
        String imgPath;
        this.storageRoot = new File(Environment.getExternalStorageDirectory().getAbsolutePath()).toString();
        imgPath = this.storageRoot;
        this.prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        this.premiumStatus = this.prefs.getString("AppPremiumAddremove", "free");
        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay().getMetrics(displayMetrics);
        // Column width is a third of the screen width, e.g. 360 px on a 1080 px wide display.
        int columnWidth = displayMetrics.widthPixels / 3;
        RelativeLayout relativeLayout = new RelativeLayout(this);
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT; the rule numbers below are RelativeLayout
        // verbs, e.g. 10 ALIGN_PARENT_TOP, 9 ALIGN_PARENT_LEFT, 15 CENTER_VERTICAL and 11
        // ALIGN_PARENT_RIGHT.
        relativeLayout.setLayoutParams(new RelativeLayout.LayoutParams(-1, -1));
        setContentView(relativeLayout);
        RelativeLayout relLay = new RelativeLayout(this);
        relLay.setId(101);
        relLay.setPadding(6, 6, 6, 6);
        // applyDimension unit 1 is dip, so the toolbar is 50 dp tall at any screen density.
        RelativeLayout.LayoutParams lp4 = new RelativeLayout.LayoutParams(-1, (int) TypedValue.applyDimension(1, 50.0f, getResources().getDisplayMetrics()));
        lp4.addRule(10);
        relativeLayout.addView(relLay, lp4);
        View imageButton = new ImageButton(this);
        imageButton.setId(105);
        imageButton.setOnClickListener(this);
        imageButton.setBackgroundResource(R.drawable.backarrow);
        imageButton.setPadding(10, 10, 10, 10);
        int width = (int) TypedValue.applyDimension(1, 28.0f, getResources().getDisplayMetrics());
        int left = (int) TypedValue.applyDimension(1, 10.0f, getResources().getDisplayMetrics());
        int right = (int) TypedValue.applyDimension(1, 3.0f, getResources().getDisplayMetrics());
        RelativeLayout.LayoutParams lp6 = new RelativeLayout.LayoutParams(width, (int) TypedValue.applyDimension(1, 28.0f, getResources().getDisplayMetrics()));
        lp6.setMargins(left, 1, right, 1);
        lp6.addRule(9);
        lp6.addRule(15);
        relLay.addView(imageButton, lp6);

        relLay.setBackgroundColor(Color.rgb(255, 0, 0));

        TextView textView = new TextView(this);
        textView.setText(getResources().getString(R.string.lbl_arrange_photo));
        textView.setTextColor(Color.rgb(255, 255, 255));
        textView.setTypeface(Typeface.create("arial", 1));
        RelativeLayout.LayoutParams lp8 = new RelativeLayout.LayoutParams(-2, -2);
        // Rule 1 (RIGHT_OF) places the title just after the back button.
        lp8.addRule(1, imageButton.getId());
        lp8.addRule(15);
        lp8.setMargins((int) TypedValue.applyDimension(1, 10.0f, getResources().getDisplayMetrics()), 0, 0, 0);
        relLay.addView(textView, lp8);
        View button2 = new ImageButton(this);
        button2.setId(102);
        button2.setOnClickListener(this);
        button2.setBackgroundResource(R.drawable.done);
        RelativeLayout.LayoutParams lp9 = new RelativeLayout.LayoutParams(-2, -2);
        lp9.setMargins(0, 0, 3, 0);
        lp9.addRule(11);
        lp9.addRule(15);
        relLay.addView(button2, lp9);
        View button3 = new ImageButton(this);
        button3.setId(104);
        button3.setOnClickListener(this);
        button3.setBackgroundResource(R.drawable.addpic);
        RelativeLayout.LayoutParams lp10 = new RelativeLayout.LayoutParams(-2, -2);
        lp10.setMargins(10, 10, 5, 10);
        // Rule 0 (LEFT_OF) places the add button just left of done.
        lp10.addRule(0, button2.getId());
        lp10.addRule(15);
        relLay.addView(button3, lp10);
        RelativeLayout relativeLayout4 = new RelativeLayout(this);
        relativeLayout4.setId(103);
        RelativeLayout.LayoutParams lp5 = new RelativeLayout.LayoutParams(-1, -2);
        // Rule 12 (ALIGN_PARENT_BOTTOM) pins the bottom bar to the screen's lower edge.
        lp5.addRule(12);
        relativeLayout.addView(relativeLayout4, lp5);
        relativeLayout4.setBackgroundColor(Color.rgb(255,0,0));
        RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(-2, -2);
        lp2.addRule(13);

        // Unless the picker was opened by Add, pendingFiles becomes the same list object as
        // PhotoPickerActivity.selectedPaths, so the additions below change that list too.
        if (!pickerLaunching){
            MediaUtils.pendingFiles = PhotoPickerActivity.selectedPaths;
        }
        // New paths from AppSettings.imageFiles are appended; each one already selected shows a
        // toast instead of being added twice.
        for (int i = 0; i < AppSettings.imageFiles.size(); i++) {
            String path = AppSettings.imageFiles.get(i);
            if (MediaUtils.pendingFiles.contains(path)) {
                Toast.makeText(getApplicationContext(), R.string.toast_some_pic_add, Toast.LENGTH_LONG).show();
            } else {
                MediaUtils.pendingFiles.add(path);
            }
        }
        // Paths in AppSettings.pendingFiles leave the selection. remove drops one occurrence per
        // call.
        while (cnt < AppSettings.pendingFiles.size()) {
            String path = AppSettings.pendingFiles.get(cnt);
            if (MediaUtils.pendingFiles.contains(path)) {
                MediaUtils.pendingFiles.remove(path);
            }
            cnt++;
        }
        // The flag and AppSettings.imageFiles are reset so a later onCreate neither keeps the list
        // by mistake nor adds these paths again.
        pickerLaunching = false;
        AppSettings.imageFiles = new ArrayList<>();
        // The grid receives the pendingFiles list object itself, together with the column width.
        gridView = new com.android.videoediting.cc.DraggablePhotoGrid(this, MediaUtils.pendingFiles, columnWidth);
        gridView.listener = this;
        // Rules 3 (BELOW) and 2 (ABOVE) fit the grid between toolbar 101 and bottom bar 103, while
        // rule 13 centres it.
        lp2.addRule(3, 101);
        lp2.addRule(2, 103);
        relativeLayout.addView(gridView, lp2);
        loadInterstitialAd();
    }

    // Only free users get an ad; each call makes a new InterstitialAd, and AdCloseCallback shows
    // it once it has loaded.
    public void loadInterstitialAd() {
        if (this.premiumStatus.equals("free")) {
            this.interstitialAd = new InterstitialAd(this);
            this.interstitialAd.setAdUnitId(getResources().getString(R.string.full_screen_ads_id));
            this.interstitialAd.loadAd(adRequest);
            this.interstitialAd.setAdListener(new AdCloseCallback());
        }
    }

    
// Cancel keeps the user on this screen but still requests a new ad.
class CancelClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            DynamicGridView.this.loadInterstitialAd();
            DynamicGridView.this.dialogBuilder.dismiss();
        }
    }

    
// OK empties the selection, opens MainActivity with EXIT set and finishes this activity.
class ExitClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            DynamicGridView.this.loadInterstitialAd();
            MediaUtils.pendingFiles.clear();
            DynamicGridView.this.dialogBuilder.dismiss();
            Intent intent = new Intent(DynamicGridView.this.getApplicationContext(), MainActivity.class);
            intent.putExtra("EXIT", true);
            DynamicGridView.this.startActivity(intent);
            DynamicGridView.this.finish();
        }
    }

    // Returns a new path in VEditor/temp/.Images on external storage, creating the directory on
    // first use; the file name is the current time in milliseconds.
    public String newTempImagePath() {
        File filesDir = new File(Environment.getExternalStorageDirectory().getPath(), "/VEditor/temp/.Images");
        if (!filesDir.exists()) {
            filesDir.mkdirs();
        }
        return filesDir.getAbsolutePath() + "/" + System.currentTimeMillis() + ".jpg";
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 2 is the preview: when it closes, this screen closes too.
        if (requestCode == 2) {
            finish();
        }
    }

    // Request code that onRequestPermissionsResult matches to recognise the storage prompt.
    public int REQUEST_WRITE_EXTERNAL_STORAGE = 10;
    // 1 for done, 2 for add, 3 for back; set by onClick and replayed after the permission prompt.
    public int pickMode;

    // Asks for write and read storage access together under REQUEST_WRITE_EXTERNAL_STORAGE.
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public final void requestStoragePermissions() {

        ActivityCompat.requestPermissions(DynamicGridView.this, new String[]{
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE}, REQUEST_WRITE_EXTERNAL_STORAGE);
    }


    @SuppressLint("NewApi")
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The remembered action runs only when two results came back and the first, for write
        // access, was granted; a denial does nothing. Other request codes go to the default
        // handler.
        if (requestCode == REQUEST_WRITE_EXTERNAL_STORAGE) {
            if (grantResults.length == 2 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (pickMode == 1) {
                    startCollage();
                } else if (pickMode == 2) {
                    openPhotoPicker();
                } else if (pickMode == 3) {
                    onBackPressed();
                }
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
