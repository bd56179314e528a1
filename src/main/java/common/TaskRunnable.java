/*
 * Finishes the given activity when run; every kind value, having no case of its own, takes the
 * default branch.
 */
package common;

import android.app.Activity;

public final class TaskRunnable implements Runnable {
    public final int kind;
    public final Activity activity;

    public TaskRunnable(Activity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public void run() {
        switch (kind) {
            default:
                activity.finish();
        }
    }
}
