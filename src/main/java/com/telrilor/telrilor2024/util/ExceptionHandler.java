/*
 * Handles uncaught exceptions by writing the full stack trace of the throwable to the log and then
 * ending the app's own process.
 */
package com.telrilor.telrilor2024.util;

import android.util.Log;

import java.io.PrintWriter;
import java.io.StringWriter;

public class ExceptionHandler implements Thread.UncaughtExceptionHandler {
    private final String LINE_SEPARATOR = "\n";

    @Override
    public void uncaughtException(Thread thread, Throwable e) {
        final StringWriter error = new StringWriter();
        final PrintWriter printWriter = new PrintWriter(error);
        e.printStackTrace(printWriter);
        Log.e(Util.TAG, error.toString());
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(10);
    }
}
