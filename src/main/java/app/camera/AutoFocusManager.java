/*
 * Runs a repeating autofocus loop on a legacy camera. The constructor asks for macro focus and
 * reads the mode back to decide whether autofocus is used. start() triggers the first focus. Each
 * finished focus, failed call or unsupported mode then goes through the callback, which, while
 * running is set, schedules a background task that waits one second and focuses again. start(),
 * stop() and the task's focus call all lock on the manager, so stop() cannot interleave with a
 * pending refocus.
 */
package app.camera;

import android.hardware.Camera;
import android.os.AsyncTask;
import android.util.Log;

import app.util.logging.TaggedLogger;

import java.util.ArrayList;

public final class AutoFocusManager {

    /**
     * Focus modes that count as autofocus support; the mode the camera reports after setup is
     * checked against them.
     */
    public static final ArrayList FOCUS_MODES = new ArrayList<>(2);

    static {
        FOCUS_MODES.add("auto");
        FOCUS_MODES.add("macro");
    }

    public final TaggedLogger LOG = new TaggedLogger("a");
    public final boolean supportsAutoFocus;
    public final Camera camera;
    public final Camera.AutoFocusCallback autoFocusCallback;
    public boolean running;
    public AsyncTask<?, ?, ?> autoFocusTask;

    public AutoFocusManager(Camera camera) {
        // Keeps the loop going by making a new task per round and running it on the shared thread
        // pool; nothing is scheduled once stop() has cleared running.
        this.autoFocusCallback = new Camera.AutoFocusCallback() {
            @Override
            public void onAutoFocus(boolean success, Camera camera) {
                if (running) {
                    autoFocusTask = new AutoFocusTask();
                    autoFocusTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }
            }
        };
        this.camera = camera;

        Camera.Parameters parameters = camera.getParameters();
        parameters.setFocusMode("macro");
        try {
            camera.setParameters(parameters);
        } catch (Exception e) {
            LOG.debug("set focus mode fail");
        }

        // The mode is read back because setParameters may have failed, so the reported mode, not
        // the requested one, decides support.
        String currentFocusMode = camera.getParameters().getFocusMode();
        this.supportsAutoFocus = FOCUS_MODES.contains(currentFocusMode);
    }

    public final void focus() {
        if (supportsAutoFocus) {
            boolean success = false;
            try {
                camera.autoFocus(autoFocusCallback);
                return;
            } catch (RuntimeException re) {
                Log.w("a", "Unexpected exception while focusing: " + re.getMessage());
            }
            // A failed autoFocus call still reports to the callback, so the next round is
            // scheduled.
            autoFocusCallback.onAutoFocus(success, camera);
        } else {
            // Without auto focus support the next round is scheduled right away.
            autoFocusCallback.onAutoFocus(true, camera);
        }
    }

    public final synchronized void start() {
        if (!running) {
            running = true;
            focus();
        }
    }

    public final synchronized void stop() {
        if (supportsAutoFocus) {
            try {
                camera.cancelAutoFocus();
            } catch (RuntimeException re) {
                Log.w("a", "Unexpected exception while cancelling focusing", re);
            }
        }
        if (autoFocusTask != null) {
            // cancel(true) interrupts a task that is still sleeping; the task then skips focus
            // because it is cancelled.
            autoFocusTask.cancel(true);
            autoFocusTask = null;
        }
        running = false;
    }

    public final class AutoFocusTask extends AsyncTask<Object, Object, Object> {
        @Override
        public final Object doInBackground(Object... voids) {
            try {
                Thread.sleep(1000L);
            } catch (InterruptedException ignore) {
            }
            // The lock plus the cancellation check mean a stop() that finishes first prevents this
            // focus call.
            synchronized (AutoFocusManager.this) {
                if (!isCancelled()) {
                    focus();
                }
            }
            return null;
        }
    }

}
