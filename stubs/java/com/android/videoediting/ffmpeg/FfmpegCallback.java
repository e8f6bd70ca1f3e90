// Part of the FFmpeg stand-in (the served FFmpeg library carries Android-only binaries):
// what FfmpegRunner reports about one command, on the main looper.
package com.android.videoediting.ffmpeg;

public class FfmpegCallback {
    public void onStart() {
    }

    /** One line that ffmpeg printed. */
    public void onProgress(String message) {
    }

    /** ffmpeg exited with 0; the message is all that it printed. */
    public void onSuccess(String message) {
    }

    /** ffmpeg exited with another code or could not start; the message is all that it printed. */
    public void onFailure(String message) {
    }

    public void onFinish() {
    }
}
