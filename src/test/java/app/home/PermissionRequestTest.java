/*
 * Opens the new-transfer start screen with its start action and checks that an explanation dialog
 * appears before any system permission request. Confirming the dialog must ask for notifications,
 * nearby Wi-Fi devices and fine location in that order. The test then feeds back a result in which
 * only location is denied and waits for the failure toast.
 */
package app.home;

import testing.Wait;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;

import app.dialog2.PermissionRequestDialogFragment;
import backend.BackendServer;

import com.quavetia.app.transfer.R;
import com.quavetia.app.transfer.page.trans.start.TransStartActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PermissionRequestTest {

    @Test
    public void deniedLocationIsReportedAfterTheExplainedRequest() throws Exception {
        // The start screen talks to the backend, so a reset local server is started before the
        // activity is built.
        BackendServer.startForApp().reset();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TransStartActivity.class);
        intent.setAction("TransStartActivity.start.new");
        TransStartActivity activity = Robolectric.buildActivity(TransStartActivity.class, intent).setup().get();
        // Runs pending main-thread work so the dialog fragment tagged PerDialog has been
        // committed.
        ShadowLooper.idleMainLooper();
        PermissionRequestDialogFragment dialog =
                (PermissionRequestDialogFragment) activity.getSupportFragmentManager().findFragmentByTag("PerDialog");
        assertNotNull(dialog);
        assertEquals(3, dialog.permissions.size());
        // Only the dialog's confirm button triggers the actual system request.
        dialog.requireView().findViewById(R.id.btn_confirm).performClick();
        ShadowLooper.idleMainLooper();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // assertArrayEquals compares position by position, so the request order is part of what is
        // checked.
        String[] asked = {Manifest.permission.POST_NOTIFICATIONS, Manifest.permission.NEARBY_WIFI_DEVICES,
                Manifest.permission.ACCESS_FINE_LOCATION};
        assertArrayEquals(asked, request.requestedPermissions);

        // Grants the first two permissions in the shadow application too, so permission checks
        // agree with the result array passed below.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked[0], asked[1]);
        // Calls the callback directly to stand for the system's reply; the third entry, fine
        // location, is denied.
        activity.onRequestPermissionsResult(request.requestCode, asked, new int[]{
                PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        Wait.until(() -> "授权失败\n可能无法正常使用".equals(ShadowToast.getTextOfLatestToast()));
    }
}
