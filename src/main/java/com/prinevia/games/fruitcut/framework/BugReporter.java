/*
 * Installs a process-wide default handler for uncaught exceptions that logs the error and thread
 * name under the given title. It then passes the error to whatever handler was installed before.
 */
package com.prinevia.games.fruitcut.framework;

import android.app.Activity;
import android.util.Log;

/**
 * Logs an uncaught exception under the report title before the default handler ends the
 * process.
 */
public class BugReporter {
    private static boolean installed;

    public static synchronized void init(Activity activity, final String title) {
        // Repeated calls return at once, so the handler is not wrapped again and errors are not
        // logged twice.
        if (installed) {
            return;
        }
        installed = true;
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable error) {
                Log.e(title, "uncaught exception in " + thread.getName(), error);
                // With no earlier handler the error is only logged.
                if (previous != null) {
                    previous.uncaughtException(thread, error);
                }
            }
        });
    }
}
