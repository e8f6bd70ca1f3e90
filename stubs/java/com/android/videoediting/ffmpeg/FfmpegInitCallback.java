// Part of the FFmpeg stand-in (the served FFmpeg library carries Android-only binaries):
// what FfmpegRunner.loadBinary reports.
package com.android.videoediting.ffmpeg;

public class FfmpegInitCallback {
    public void onStart() {
    }

    public void onSuccess() {
    }

    /** No ffmpeg binary can be run here. */
    public void onFailure() {
    }

    public void onFinish() {
    }
}
