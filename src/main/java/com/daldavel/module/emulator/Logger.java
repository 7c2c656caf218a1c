/*
 * Wraps android.util.Log behind a per-tag on/off switch, with a lock that freezes that switch and
 * an optional activity used to pop up toasts. The one-argument methods forward to the two-argument
 * ones using the logger's own tag. When enabled, info and warn also show a long toast. The
 * throwable variants still print the stack trace to standard error when disabled.
 */
package com.daldavel.module.emulator;

import android.app.Activity;
import android.util.Log;
import android.widget.Toast;

import java.lang.ref.WeakReference;

public class Logger {
    /**
     * Held weakly so the logger does not keep a finished activity alive; showToast skips the toast
     * once the activity is collected or if none was ever set.
     */
    private WeakReference<Activity> activityRef;
    private volatile boolean enabled = false;
    /**
     * Only blocks setEnabled, so a logger locked while disabled stays silent until it is unlocked;
     * the logging methods read enabled directly and ignore this flag.
     */
    private volatile boolean locked = false;
    final String tag;
    private final boolean CODE_BLOCK = true;

    Logger(String tag) {
        this.tag = tag;
    }

    void setActivity(Activity activity) {
        activityRef = new WeakReference<Activity>(activity);
    }

    public synchronized boolean isEnabled() {
        return enabled;
    }

    /**
     * Returns without a change while locked, so callers must unlock before toggling.
     */
    public synchronized void setEnabled(boolean enabled) {
        if (locked) {
            return;
        }
        this.enabled = enabled;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public void verbose(String tag, String msg) {
        if (CODE_BLOCK) {
            if (enabled == true) {
                Log.v(tag, msg);
            }
        }
    }

    public void debug(String tag, String msg) {
        if (CODE_BLOCK) {
            if (enabled == true) {
                Log.d(tag, msg);
            }
        }
    }

    /**
     * When disabled, the throwable still goes to standard error through printStackTrace, so the
     * exception is not silently dropped.
     */
    public void debug(String tag, String msg, Throwable t) {
        if (CODE_BLOCK) {
            if (enabled == true) {
                Log.d(tag, msg, t);
            } else {
                t.printStackTrace();
            }
        }
    }

    public void info(String tag, String msg) {
        if (CODE_BLOCK) {
            if (enabled == true) {
                Log.i(tag, msg);

                showToast("Info:" + tag, msg);
            }
        }
    }

    public void warn(String tag, String msg) {
        if (CODE_BLOCK) {
            if (enabled == true) {
                Log.w(tag, msg);

                showToast("Warn:" + tag, msg);
            }
        }
    }

    public void warn(String tag, String msg, Throwable t) {
        if (CODE_BLOCK) {
            if (enabled == true) {
                Log.w(tag, msg, t);

                // The toast title uses "Warning:" rather than the "Warn:" of the two-argument
                // warn, and its body appends the full trace from stackTraceToString.
                showToast("Warning:" + tag, msg + "\n" + stackTraceToString(t));
            } else {
                t.printStackTrace();
            }
        }
    }

    /**
     * Uses this logger's own tag, so the first argument is the message, not a tag; warn(String,
     * Exception) below works the same way.
     */
    public void debug(String string, Exception e) {
        if (CODE_BLOCK) {
            debug(tag, string, e);
        }
    }

    public void warn(String string, Exception e) {
        if (CODE_BLOCK) {
            warn(tag, string, e);
        }
    }

    public void verbose(String msg) {
        if (CODE_BLOCK) {
            verbose(tag, msg);
        }
    }

    public void info(String msg) {
        if (CODE_BLOCK) {
            info(tag, msg);
        }
    }

    public void debug(String msg) {
        if (CODE_BLOCK) {
            debug(tag, msg);
        }
    }

    public void warn(String msg) {
        if (CODE_BLOCK) {
            warn(tag, msg);
        }
    }

    public void log(String msg) {
        debug(msg);
    }

    public void write(String msg) {
        debug(msg);
    }

    public void error(String msg) {
        warn(msg);
    }

    /**
     * Returns the same flag as isEnabled, but reads it without synchronization.
     */
    public boolean isVerbose() {
        return enabled;
    }

    /**
     * May be called from any thread; the toast is posted to the activity's UI thread because a
     * Toast must be shown from that thread.
     */
    private void showToast(final String tag, final String msg) {
        if (activityRef != null) {
            final Activity activity = activityRef.get();
            if (activity != null) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(activity, tag + "\n" + msg, Toast.LENGTH_LONG).show();
                    }
                });
            }
        }
    }

    /**
     * Follows the printStackTrace layout for the top throwable only: its toString, then one
     * tab-indented "at" line per frame. Causes are not included.
     */
    public String stackTraceToString(Throwable t) {
        StringBuilder str = new StringBuilder();
        str.append(t.toString() + "\n");
        for (StackTraceElement element : t.getStackTrace()) {
            str.append("\t");
            str.append("at");
            str.append(" ");
            str.append(element.toString());
            str.append("\n");
        }
        return str.toString();
    }
}
