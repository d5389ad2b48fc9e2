package de.weltalor.umd.util;

import android.util.Log;

/**
 * Only error levels reach Log; all other levels ignore their arguments and return -1.
 */
public class LogUtils {
    /**
     * Logs an error
     * @param tag The tag value the entry should get. Only for android
     * @param msg The message of the entry
     * 
     * @return the result of {@link Log#e(String, String)}, or -1 when msg is null
     */
    public final static int logError(final String tag, final String msg) {
        // Log.e returns the number of bytes written; -1 marks a message skipped because it is
        // null.
        if (msg != null) {
            return Log.e(tag, msg);
        }
        return -1;
    }

    public final static int logErrorWithThrowable(final String tag, final String msg, Throwable tr) {
        // Same null rule as logError; Log.e appends the throwable's stack trace to the entry.
        if (msg != null) {
            return Log.e(tag, msg, tr);
        }
        return -1;
    }

    /**
     * Verbose logging is disabled.
     * 
     * @param tag
     *            a valid tag describing where the log call was created (e.g. the class name)
     * @param msg
     *            the message
     * @return always -1
     */
    public final static int logVerbose(String tag, String msg) {
        return -1;
    }

    /**
     * Verbose logging is disabled.
     * 
     * @param tag
     *            a valid tag describing where the log call was created (e.g. the class name)
     * @param msg
     *            the message
     * @param tr
     *            the throwable that is causing the log entry
     * @return always -1
     */
    public final static int logVerboseWithThrowable(String tag, String msg, Throwable tr) {
        return -1;
    }

    /**
     * Debug logging is disabled.
     * 
     * @param tag
     *            a valid tag describing where the log call was created (e.g. the class name)
     * @param msg
     *            the message
     * @return always -1
     */
    public final static int logDebug(String tag, String msg) {
        return -1;
    }

    /**
     * Debug logging is disabled.
     * 
     * @param tag
     *            a valid tag describing where the log call was created (e.g. the class name)
     * @param msg
     *            the message
     * @param tr
     *            the throwable that is causing the log entry
     * @return always -1
     */
    public final static int logDebugWithThrowable(String tag, String msg, Throwable tr) {
        return -1;
    }

    /**
     * Info logging is disabled.
     * 
     * @param tag
     *            a valid tag describing where the log call was created (e.g. the class name)
     * @param msg
     *            the message
     * @return always -1
     */
    public final static int logInfo(String tag, String msg) {
        return -1;
    }

    /**
     * Warning logging is disabled.
     * 
     * @param tag
     *            a valid tag describing where the log call was created (e.g. the class name)
     * @param msg
     *            the message
     * @return always -1
     */
    public final static int logWarning(String tag, String msg) {
        return -1;
    }

}
