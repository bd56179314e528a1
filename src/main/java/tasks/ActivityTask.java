package tasks;

import android.app.Activity;

/**
 * Runs a step posted for an activity; kind 9 closes the screen once its work is done.
 */
public final class ActivityTask implements Runnable {
    public final Object target;
    public final int kind;

    public ActivityTask(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 9: {
                Activity activity = (Activity) target;
                activity.finish();
                break;
            }
        }
    }
}
