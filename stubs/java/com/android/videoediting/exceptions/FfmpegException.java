// Part of the FFmpeg stand-in (the served FFmpeg library carries Android-only binaries):
// thrown by FfmpegRunner.execute while another command is still running.
package com.android.videoediting.exceptions;

public class FfmpegException extends Exception {
    public FfmpegException(String message) {
        super(message);
    }
}
