/*
 * Writes log records asynchronously. Each call captures the time and the caller's thread id, then
 * queues work on a single background thread. That thread prints to logcat and, when the level
 * meets the configured threshold and a directory is set, appends a formatted record to a per-day
 * file. Because there is only one worker thread, records keep call order and the non-thread-safe
 * SimpleDateFormat instances are used on one thread while logging. configure sets the static
 * directory and threshold; records logged before it reach logcat but no file.
 */
package com.zalnerio.student.util.d;

import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

final class LogWriter {

    private static String logDir;
    /**
     * Threshold compared against android.util.Log priorities; it filters only file output, and
     * logcat receives every level.
     */
    private static int logLevel = Log.DEBUG;

    private static final DateFormat timeFormat = new SimpleDateFormat("MM-dd HH:mm:ss.SSS", Locale.getDefault());
    private static final DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
    private static final Executor executor = Executors.newSingleThreadExecutor();

    public static void configure(String logDir, int logLevel) {
        LogWriter.logDir = logDir;
        LogWriter.logLevel = logLevel;
    }

    public static void info(String tag, String msg) {
        info(tag, msg, null);
    }

    public static void info(String tag, String msg, Throwable throwable) {
        log(Log.INFO, tag, msg, throwable);
    }


    public static void error(String tag, String msg) {
        error(tag, msg, null);
    }

    public static void error(String tag, String msg, Throwable throwable) {
        log(Log.ERROR, tag, msg, throwable);
    }

    public static void log(final int level, final String tag, final String msg, final Throwable tr) {
        // Captured before queuing, so the record shows when the call was made, not when the
        // background thread runs it.
        final long time = System.currentTimeMillis();
        final long threadId = Thread.currentThread().getId(); //异步输出时，显示原发起处的所在线程id
        executor.execute(new Runnable() {
            @Override
            public void run() {
                String timeText = timeFormat.format(new Date(time));
                // With tr null, getStackTraceString gives an empty string, so only a trailing
                // newline follows the message.
                Log.println(level, tag, threadId + "/" + msg + "\n" + Log.getStackTraceString(tr));
                // Example: with logLevel ERROR (6), an INFO (4) record gives 6 <= 4, which is
                // false, and skips the file; an ERROR record is written.
                if (LogWriter.logLevel <= level) {
                    logToFile(tag, timeText, msg, tr);
                }
            }
        });
    }

    private static void logToFile(String tag, String timeText, String msg, Throwable tr) {
        writeToFile("", tag, timeText, msg, tr);
    }

    private static void writeToFile(String prefix, String tag, String timeText, String msg, Throwable tr) {
        // logDir is read on the background thread; with no directory configured, records go to
        // logcat only.
        if (!TextUtils.isEmpty(logDir)) {
            String s = formatRecord(tag, timeText, msg, tr);
            appendToFile(s, getLogPath(prefix));
        }
    }

    private static String formatRecord(String tag, String timeText, String msg, Throwable tr) {
        StringBuilder build = new StringBuilder();
        build.append(timeText);
        build.append(": ");
        build.append(tag);
        build.append(": ");
        build.append(msg);
        build.append("\n");
        if (tr != null) {
            build.append(Log.getStackTraceString(tr));
            build.append("\n");
        }
        return build.toString();
    }

    private static boolean appendToFile(String content, String path) {
        if (TextUtils.isEmpty(content) || TextUtils.isEmpty(path)) {
            return false;
        }
        boolean result = true;
        try {
            // Append mode adds to the day's file and creates it if it is absent; each record opens
            // and closes the file once.
            BufferedWriter writer = new BufferedWriter(new FileWriter(path, true));
            writer.write(content);
            writer.flush();
            writer.close();
        } catch (Exception e) {
            e.printStackTrace();
            result = false;
        }
        return result;
    }

    static String createFileName(String prefix) {
        StringBuilder build = new StringBuilder();
        // Uses the date at write time, not the record's captured time, so a record queued just
        // before midnight can land in the next day's file; a non-empty prefix is inserted before
        // ".log".
        build.append(dateFormat.format(new Date()));
        if (!TextUtils.isEmpty(prefix)) {
            build.append(".");
            build.append(prefix);
        }
        build.append(".log");
        return build.toString();
    }

    private static String getLogPath(String prefix) {
        File dir = new File(logDir);
        // The directory is checked before every append, so a removed log folder is recreated on
        // the next record.
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return logDir + "/" + createFileName(prefix);
    }
}
