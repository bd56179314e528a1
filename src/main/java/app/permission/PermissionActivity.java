/*
 * requestPermissions drops the permissions already granted; if any are missing it creates a Single
 * from TaskCallback kind 2 and waits for its list of denied items. completeRequest resolves the
 * PendingRequest held in pendingRequest and clears it, so it acts once per stored request. It is
 * reached from the registered result callback and from onRequestPermissionsResult with code 2222.
 */
package app.permission;

import android.content.pm.PackageManager;

import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.quavetia.lib.app.bo.PermissionItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.login.TaskCallback;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.functions.Consumer;

/**
 * Activity that asks for a list of permissions: the missing ones are explained in the permission
 * dialog, then requested from the system. onPermissionsGranted or onPermissionsDenied follows.
 */
public class PermissionActivity extends AppCompatActivity {

    /**
     * Registration happens during field initialization, before the activity starts, as the
     * Activity Result API requires. The result map is ignored, because completeRequest checks each
     * permission again.
     */
    public final PermissionHost requestSource = new PermissionHost(this,
            registerForActivityResult(new ActivityResultContracts.RequestMultiplePermissions(),
                    new ActivityResultCallback<Map<String, Boolean>>() {
                        @Override
                        public void onActivityResult(Map<String, Boolean> result) {
                            completeRequest();
                        }
                    }));

    public PendingRequest pendingRequest;

    /**
     * Permissions already granted are not asked again; with none missing, onPermissionsGranted
     * runs at once.
     */
    public final void requestPermissions(List<PermissionItem> permissions) {
        // Only the missing permissions go into requested, but the full list is also passed to
        // TaskCallback.
        List<PermissionItem> requested = new ArrayList<>();
        for (PermissionItem item : permissions) {
            if (ContextCompat.checkSelfPermission(this, item.name) != PackageManager.PERMISSION_GRANTED) {
                requested.add(item);
            }
        }
        if (requested.isEmpty()) {
            onPermissionsGranted();
            return;
        }
        Single.create(new TaskCallback(this, permissions, requested, 2)).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object denied) {
                List<PermissionItem> denies = (List<PermissionItem>) denied;
                // An empty denied list counts as full success.
                if (denies.isEmpty()) {
                    onPermissionsGranted();
                } else {
                    onPermissionsDenied(denies);
                }
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Other request codes reach only the superclass.
        if (requestCode == 2222) {
            completeRequest();
        }
    }

    /**
     * Ends the pending request with the permissions still not granted.
     */
    public final void completeRequest() {
        PendingRequest request = pendingRequest;
        if (request == null) {
            return;
        }
        // Cleared before the emitter is called, so a repeated result callback finds null and
        // returns.
        pendingRequest = null;
        List<PermissionItem> denies = new ArrayList<>();
        // The check is made per permission at this moment, so a grant made by any route counts,
        // not only one made through this request.
        for (PermissionItem item : request.permissions) {
            if (ContextCompat.checkSelfPermission(this, item.name) != PackageManager.PERMISSION_GRANTED) {
                denies.add(item);
            }
        }
        request.emitter.onSuccess(denies);
    }

    /**
     * Hooks for subclasses; both do nothing by default.
     */
    public void onPermissionsGranted() {
    }

    public void onPermissionsDenied(List<PermissionItem> denies) {
    }

    /**
     * Ties the permissions of one request to the emitter of its Single, so completeRequest can
     * deliver the result later.
     */
    public static final class PendingRequest {
        public final PermissionHost source;
        public final List<PermissionItem> permissions;
        public final SingleEmitter emitter;

        public PendingRequest(PermissionHost source, List<PermissionItem> permissions, SingleEmitter emitter) {
            this.source = source;
            this.permissions = permissions;
            this.emitter = emitter;
        }
    }
}
