/*
 * The helpers create a resource package and open an activity on it by action. The package id goes
 * in the edit.time extra, and any listed permissions are granted first. fragment looks a fragment
 * up by tag once the main looper is idle.
 */
package choose;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import app.transfer.task.ResourceDir;

/** Opens a selector screen on a new resource package the way the start page's launcher does. */
final class Selectors {
    private Selectors() {
    }

    static ResourceDir newPackage() throws Exception {
        return ResourceDir.create();
    }

    static <T extends Activity> T open(Class<T> type, String action, ResourceDir dir, String... permissions) {
        // Permissions are granted before the activity is built, so its setup already sees them.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permissions);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), type).setAction(action)
                .putExtra("edit.time", dir.id);
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    @SuppressWarnings("unchecked")
    static <F> F fragment(FragmentActivity activity, String tag) {
        // Idling first lets pending fragment transactions commit before the lookup. The cast is
        // unchecked, so a wrong type fails at the caller's assignment.
        ShadowLooper.idleMainLooper();
        return (F) activity.getSupportFragmentManager().findFragmentByTag(tag);
    }
}
