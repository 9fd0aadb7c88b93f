/*
 * Routes EventBus log calls to Android logcat under the fixed tag "EventBus", turning each
 * java.util.logging level into a logcat priority and appending the stack trace when a throwable is
 * given.
 */
package app.logging;

import android.util.Log;

import java.util.logging.Level;

import org.greenrobot.eventbus.Logger;

/**
 * A simple {@link Logger} which forwards all messages to {@code android.util.Log}.
 */
public class LogcatLogger implements Logger {

    /**
     * Set once in the static block: true only if android.util.Log loads by name.
     */
    public static final boolean ANDROID_AVAILABLE;

    static {
        boolean available;

        try {
            Class.forName("android.util.Log");
            available = true;
        } catch (ClassNotFoundException e) {
            available = false;
        }
        ANDROID_AVAILABLE = available;
    }

    @SuppressWarnings("unused")
    public LogcatLogger(String tag) {
    }

    @Override
    public void log(Level level, String msg) {
        // OFF is dropped, because its value would otherwise map to ERROR.
        if (level == Level.OFF) {
            return;
        }

        Log.println(toAndroidPriority(level), "EventBus", msg);
    }

  
    @Override
    public void log(Level level, String msg, Throwable throwable) {
        if (level == Level.OFF) {
            return;
        }

        String fullMessage = msg + "\n" + Log.getStackTraceString(throwable);
        Log.println(toAndroidPriority(level), "EventBus", fullMessage);
    }

    public final int toAndroidPriority(Level level) {
        int priority;
        int julLevel = level.intValue();
        // Example: FINER (400) gives VERBOSE, FINE (500) DEBUG, INFO (800) INFO, WARNING (900)
        // WARN, SEVERE (1000) ERROR.
        if (julLevel < 800) {
            if (julLevel < 500) {
                priority = Log.VERBOSE;
            } else {
                priority = Log.DEBUG;
            }
        } else if (julLevel < 900) {
            priority = Log.INFO;
        } else if (julLevel < 1000) {
            priority = Log.WARN;
        } else {
            priority = Log.ERROR;
        }
        return priority;
    }

}
