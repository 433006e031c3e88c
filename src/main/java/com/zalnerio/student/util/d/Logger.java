/*
 * Static facade over LogWriter. configure passes the directory and file threshold through, error
 * logs at ERROR under the caller's tag, and the info-style methods log at INFO under a fixed tag
 * ("ui", "log" or "info") or the caller's tag. formatMessage returns the text unchanged.
 */
package com.zalnerio.student.util.d;

public class Logger {

    public static void configure(String logDir, int logLevel) {
        LogWriter.configure(logDir, logLevel);
    }

    public static void error(String tag, String msg) {
        LogWriter.error(tag, formatMessage(msg));
    }

    public static void logUi(String msg) {
        LogWriter.info("ui", formatMessage(msg));
    }

    public static void log(String msg) {
        LogWriter.info("log", formatMessage(msg));
    }

    public static void info(String msg) {
        LogWriter.info("info", formatMessage(msg));
    }

    public static void info(String tag, String msg) {
        LogWriter.info(tag, formatMessage(msg));
    }

    /**
     * trace and debug produce no output; the other members reach LogWriter.
     */
    public static void trace(String tag, String msg) {
    }

    public static void debug(String msg) {
    }

    public static void debug(String tag, String msg) {
    }

    private static String formatMessage(String msg) {
        return msg;
    }
}
