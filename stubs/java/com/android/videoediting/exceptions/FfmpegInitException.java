// Part of the FFmpeg stand-in (the served FFmpeg library carries Android-only binaries):
// thrown by FfmpegRunner.loadBinary when this machine cannot run ffmpeg at all.
package com.android.videoediting.exceptions;

public class FfmpegInitException extends Exception {
    public FfmpegInitException(String message) {
        super(message);
    }
}
