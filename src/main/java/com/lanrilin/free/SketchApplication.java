/*
 * Installs a process-wide crash handler when the application starts. On any uncaught exception it
 * builds the full stack trace, including the cause chain, and schedules DebugActivity to open
 * about one second later through AlarmManager with that text as the "error" extra. It then kills
 * the current process. The previous default handler is saved before the new one is installed.
 */
package com.lanrilin.free;

import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Process;
import android.os.SystemClock;

import java.io.PrintWriter;
import java.io.StringWriter;

public class SketchApplication extends Application {

    /**
     * The default handler that was in place before this application installed its own.
     */
    private Thread.UncaughtExceptionHandler uncaughtExceptionHandler;

    @Override
    public void onCreate() {
        uncaughtExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.UncaughtExceptionHandler handler = new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable error) {

                Intent anIntent = new Intent(getApplicationContext(), DebugActivity.class);
                // Clears the existing task so DebugActivity starts alone once the alarm fires.
                anIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                anIntent.putExtra("error", getStackTrace(error));
                // FLAG_ONE_SHOT lets this PendingIntent fire only once, which fits a single
                // relaunch after each crash.
                PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), 11111, anIntent, PendingIntent.FLAG_ONE_SHOT);
                AlarmManager mgr = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
                // The alarm time is based on elapsed time since boot, so wall-clock changes do not
                // affect it. The wakeup type fires it even if the device is asleep.
                mgr.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + 1000, pendingIntent);

                // The process is killed right after scheduling, so the alarm, not this process,
                // opens DebugActivity.
                Process.killProcess(Process.myPid());
                System.exit(2);
                uncaughtExceptionHandler.uncaughtException(thread, error);
            }
        };
        Thread.setDefaultUncaughtExceptionHandler(handler);

        super.onCreate();
    }

    /**
     * Walks the cause chain from the given throwable and prints each link into one string buffer.
     * Returns an empty string for null input.
     */
    private String getStackTrace(final Throwable throwable) {
        final StringWriter sw = new StringWriter();
        final PrintWriter pw = new PrintWriter(sw);
        Throwable t = throwable;
        while (t != null) {
            t.printStackTrace(pw);
            t = t.getCause();
        }
        String stackTrace = sw.toString();
        pw.close();
        return stackTrace;
    }
}
