/*
 * Installs a process-wide crash handler through initApplication, at most once. On an uncaught
 * exception it writes a timestamped report file, trims old reports, logs to logcat when in debug
 * mode, tells the listener, and then passes the crash to the handler that was installed earlier.
 * The settings given to initApplication are shared fields read at crash time, so a later call
 * changes them without installing the handler again.
 */
package com.zalterix.sdk.log;

import android.app.Application;
import android.os.Build;

import com.zalterix.sdk.log.callback.OnAppCrashListener;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;

/**
 * Crash collector: an uncaught exception is written to a file under the app's files/crash
 * directory, the listener is told, and the handler that was installed before runs.
 */
public class LogUtils implements Thread.UncaughtExceptionHandler {

    private static final String TAG = "LogUtils";
    private static final long DAY_MILLIS = 24L * 60 * 60 * 1000;
    /**
     * Eagerly created singleton; the private constructor keeps it the only instance.
     */
    private static final LogUtils instance = new LogUtils();

    private Thread.UncaughtExceptionHandler previousHandler;
    /**
     * Guards against a second install, which would make previousHandler point at this object so
     * that uncaughtException calls itself without end.
     */
    private boolean installed;
    private File crashDir;
    private boolean isDebug;
    private int maxCrashFiles;
    private int maxCrashDays;
    private OnAppCrashListener listener;

    private LogUtils() {
    }

    public static LogUtils getInstance() {
        return instance;
    }

    /**
     * @param isDebug       also print each crash to logcat
     * @param maxCrashFiles how many crash files are kept (the newest)
     * @param maxCrashDays  how many days a crash file is kept
     * @param catchCrash    install the handler; false leaves uncaught exceptions alone
     */
    public synchronized void initApplication(Application application, boolean isDebug, int maxCrashFiles, int maxCrashDays,
                                             boolean catchCrash, OnAppCrashListener listener) {
        // Must run before any crash is handled, because writeCrashFile and prune use crashDir.
        this.crashDir = new File(application.getFilesDir(), "crash");
        this.isDebug = isDebug;
        this.maxCrashFiles = maxCrashFiles;
        this.maxCrashDays = maxCrashDays;
        this.listener = listener;
        if (catchCrash && !installed) {
            previousHandler = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(this);
            installed = true;
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        File crashFile = null;
        // Failures while writing or pruning are logged and swallowed so the listener and the
        // previous handler still run; crashFile then stays null.
        try {
            crashFile = writeCrashFile(thread, throwable);
            prune();
        } catch (IOException | RuntimeException e) {
            android.util.Log.e(TAG, "crash file not written", e);
        }
        if (isDebug) {
            android.util.Log.e(TAG, "uncaught exception in " + thread.getName(), throwable);
        }
        if (listener != null) {
            try {
                listener.onAppCrash(thread, throwable, crashFile);
            } catch (RuntimeException e) {
                android.util.Log.e(TAG, "crash listener failed", e);
            }
        }
        // Chaining keeps the earlier handler's behaviour; when there was none, this method simply
        // returns.
        if (previousHandler != null) {
            previousHandler.uncaughtException(thread, throwable);
        }
    }

    private File writeCrashFile(Thread thread, Throwable throwable) throws IOException {
        if (!crashDir.isDirectory() && !crashDir.mkdirs()) {
            throw new IOException("cannot create " + crashDir);
        }
        Date now = new Date();
        // Millisecond timestamps give distinct names to crashes in different milliseconds and sort
        // in time order as strings, which prune relies on.
        File file = new File(crashDir, "crash_" + new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(now) + ".log");
        try (PrintWriter writer = new PrintWriter(new FileWriter(file))) {
            writer.println("time: " + now);
            writer.println("thread: " + thread.getName());
            writer.println("device: " + Build.MANUFACTURER + " " + Build.MODEL + ", Android " + Build.VERSION.RELEASE);
            throwable.printStackTrace(writer);
        }
        return file;
    }

    /**
     * Deletes crash files older than maxCrashDays, then the oldest beyond maxCrashFiles.
     */
    private void prune() {
        File[] files = crashDir.listFiles();
        if (files == null) {
            return;
        }
        // Sorts newest first by name, so index i counts the files newer than this one; with
        // maxCrashFiles 5, every index from 5 up is deleted.
        Arrays.sort(files, (a, b) -> b.getName().compareTo(a.getName()));
        // The product is computed in long arithmetic because DAY_MILLIS is long, so large day
        // counts do not overflow int.
        long oldest = System.currentTimeMillis() - maxCrashDays * DAY_MILLIS;
        for (int i = 0; i < files.length; i++) {
            if (i >= maxCrashFiles || files[i].lastModified() < oldest) {
                files[i].delete();
            }
        }
    }
}
