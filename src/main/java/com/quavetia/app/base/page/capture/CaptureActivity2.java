/*
 * Hosts a QR-code capture screen. onCreate puts the QR formats on a CaptureVModel, observes its
 * result, then either asks for the camera permission or resets the result. A null result shows the
 * CaptureFragment. A non-null result goes back to the caller as the "result" extra with RESULT_OK,
 * and the screen finishes. A denied permission shows an error dialog, and dismissing it closes the
 * screen.
 */
package com.quavetia.app.base.page.capture;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProvider;

import com.quavetia.app.base.R;
import com.quavetia.app.base.page.capture.frag.CaptureFragment;
import com.quavetia.app.base.page.capture.vm.CaptureVModel;
import com.quavetia.app.base.ui.ErrorMessageDialog;
import com.quavetia.app.base.ui.activity.FullScreenActivity;
import com.quavetia.app.base.zxingm.decode.DecodeFormatManager;

public class CaptureActivity2 extends FullScreenActivity{
    public CaptureVModel captureVModel;

    public final void initView() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_capture2);
        // Scoped to this activity through ViewModelProvider, so the same model instance is kept
        // across configuration changes.
        captureVModel = new ViewModelProvider(this).get(CaptureVModel.class);
        captureVModel.captureFormats.setValue(DecodeFormatManager.QR_CODE_FORMATS);
        initView();
        // The observer is registered before resetResult can post null, so that null reaches it and
        // brings up the capture fragment.
        bindModel();
        int permission = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
        Log.d("CaptureActivity2", "permission: "+permission);
        if (PackageManager.PERMISSION_GRANTED != permission) {
            // request permission
            Log.d("CaptureActivity2", "permission: request");
            // Request code 1000 must match the check in onRequestPermissionsResult, or the answer
            // is ignored.
            ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.CAMERA}, 1000);
        } else {
            Log.d("CaptureActivity2", "permission: ok");
            resetResult();
        }
    }

    public final void bindModel() {
        // The observer is tied to this activity's lifecycle and only receives values while the
        // activity is started.
        captureVModel.result.observe(this, result -> {
            if (result == null) {
                // capture
                replaceWithCapture();
            } else {
                Intent intent = new Intent();
                intent.putExtra("result", result);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    public final void resetResult() {
        // postValue hands the null to the main thread, where the observer swaps in the camera
        // fragment.
        captureVModel.result.postValue(null);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 1000) {
            // Only a non-empty result whose first entry is granted counts as success; an empty
            // array is treated as a denial.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // success
                resetResult();
            } else {
                // fail
                ErrorMessageDialog.create("需要摄像头权限", 3000L)
                        .setOnDismiss(dialog -> runOnUiThread(exitActivity))
                        .show(getSupportFragmentManager(), "tip");
            }
        }
    }

    /**
     * The guard skips finish when the activity is already finishing or destroyed, since the dialog
     * callback may arrive late.
     */
    public final Runnable exitActivity = () -> {
        if (!isFinishing() && !isDestroyed())
            finish();
    };

    public final void replaceWithCapture() {
        // Checking for the "camera" tag keeps repeated null results from replacing a capture
        // fragment that is already shown.
        if (getSupportFragmentManager().findFragmentByTag("camera") == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fragment_root, CaptureFragment.newInstance(), "camera")
                    .commit();
        }
    }
}
