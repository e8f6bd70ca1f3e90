// Stand-in for the FFmpeg Android library's runner: the served library carries Android-only
// binaries, so each command goes to this machine's ffmpeg (Debian's) on AsyncTask's serial
// executor, as the library queues it, and the callbacks arrive on the main looper.
package com.android.videoediting.ffmpeg;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

import com.android.videoediting.exceptions.FfmpegException;
import com.android.videoediting.exceptions.FfmpegInitException;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FfmpegRunner {
    private static FfmpegRunner instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile boolean running;

    /**
     * The context is ignored here, as ffmpeg comes from the PATH, while the library uses it to
     * reach the binary it bundles.
     */
    public static synchronized FfmpegRunner getInstance(Context context) {
        if (instance == null) {
            instance = new FfmpegRunner();
        }
        return instance;
    }

    /** Finds ffmpeg on the PATH; reports failure only when there is none. */
    public void loadBinary(FfmpegInitCallback callback) throws FfmpegInitException {
        String path = System.getenv("PATH");
        if (path == null) {
            throw new FfmpegInitException("no PATH to look for ffmpeg on");
        }
        callback.onStart();
        boolean found = false;
        // Only looks for an executable ffmpeg on the PATH and installs nothing, whereas the
        // library copies its bundled binary into place at this step.
        for (String dir : path.split(File.pathSeparator)) {
            found |= new File(dir, "ffmpeg").canExecute();
        }
        if (found) {
            callback.onSuccess();
        } else {
            callback.onFailure();
        }
        callback.onFinish();
    }

    /** Runs "ffmpeg" with the given arguments; throws while another command is still running. */
    public synchronized void execute(final String[] command, final FfmpegCallback callback) throws FfmpegException {
        if (running) {
            throw new FfmpegException("FFmpeg command is already running, you are only allowed to run single command at a time");
        }
        running = true;
        mainHandler.post(callback::onStart);
        AsyncTask.SERIAL_EXECUTOR.execute(() -> run(command, callback));
    }

    private void run(String[] command, FfmpegCallback callback) {
        List<String> args = new ArrayList<>();
        args.add("ffmpeg");
        args.addAll(Arrays.asList(command));
        StringBuilder output = new StringBuilder();
        int exitCode;
        try {
            Process process = new ProcessBuilder(args).redirectErrorStream(true).start();
            process.getOutputStream().close();
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()))) {
                String line;
                while ((line = reader.readLine()) != null) {
                    output.append(line).append('\n');
                    final String progress = line;
                    mainHandler.post(() -> callback.onProgress(progress));
                }
            }
            exitCode = process.waitFor();
        } catch (Exception e) {
            output.append(e);
            exitCode = -1;
        }
        running = false;
        final String result = output.toString();
        final boolean success = exitCode == 0;
        mainHandler.post(() -> {
            if (success) {
                callback.onSuccess(result);
            } else {
                callback.onFailure(result);
            }
            callback.onFinish();
        });
    }
}
