/*
 * Renders the typed text into a bitmap for the touch-drag screen. It copies the field into the
 * activity's text preview, draws that view onto a new bitmap stored as sourceBitmap, hands it to
 * showCapturedBitmap and closes the dialog.
 */
package com.android.videoediting.listeners;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.welvinex.tikotiko.R;
import com.welvinex.tikotiko.activity.TouchDragActivity;
import com.welvinex.tikotiko.trimvideo.K4LVideoTrimmer;

public class ApplyTextBitmapClickListener implements View.OnClickListener {
    public final TouchDragActivity activity;
    public final EditText textField;

    public ApplyTextBitmapClickListener(TouchDragActivity activity, EditText textField) {
        this.activity = activity;
        this.textField = textField;
    }

    @Override
    public void onClick(View v) {
        String text = textField.getText().toString();
        // An empty field only shows a toast. A preview with zero width or height (not yet laid
        // out) falls through both branches, so nothing is drawn and the dialog stays open.
        if (text.matches("")) {
            Toast.makeText
                    (activity.getApplicationContext(),
                            activity.getResources().getString(R.string.lbl_enter_text), Toast.LENGTH_LONG)
                    .show();
        } else if (activity.textPreview.getWidth() > 0 && activity.textPreview.getHeight() > 0) {
            activity.sourceBitmap = Bitmap.createBitmap(activity.textPreview.getWidth(), activity.textPreview.getHeight(),
                    Bitmap.Config.ARGB_8888);
            Canvas c = new Canvas(activity.sourceBitmap);
            activity.textPreview.setText(textField.getText().toString());
            activity.textPreview.draw(c);
            activity.showCapturedBitmap(activity.sourceBitmap);
            // The button reads pause while the video plays and play otherwise.
            if (K4LVideoTrimmer.videoView.isPlaying())
                activity.addButton.setText(R.string.btn_pause);
            else
                activity.addButton.setText(R.string.btn_play);
            activity.dialog.dismiss();
        }
    }
}
