/*
 * Hosts the capture screen in a bare FrameLayout that carries the fragment root id, and drives it
 * through CaptureModel's scanResult LiveData, observed by a TaskCallback. scanResult is set to
 * null only after the camera permission is confirmed, either at once in onCreate or from the
 * permission result. On denial a message dialog with a 3000 ms duration is shown with a
 * DismissAction as its dismiss listener.
 */
package com.quavetia.app.transfer.page.capture;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProvider;

import com.quavetia.app.transfer.R;

import app.dialog2.MessageDialogFragment;
import app.transfer.callback.TaskCallback;
import capture.CaptureModel;
import scanner.DismissAction;

/**
 * Scans a QR code with the camera and returns its text to the caller as the "result" extra with
 * RESULT_OK. Without the camera permission it tells so and closes.
 */
public class ScanCaptureActivity extends AppCompatActivity {
    public CaptureModel viewModel;

    /**
     * Finishes the activity unless it is already finishing or destroyed, so a late or repeated run
     * does nothing.
     */
    public final Runnable afterDismiss = new Runnable() {
        @Override
        public void run() {
            if (!isFinishing() && !isDestroyed()) {
                finish();
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout root = new FrameLayout(this);
        // The id lets fragments be placed into this root by id.
        root.setId(R.id.fragment_root);
        setContentView(root);
        viewModel = new ViewModelProvider(this).get(CaptureModel.class);
        // Observing with the activity as owner ties the callback to the activity's lifecycle.
        viewModel.scanResult.observe(this, new TaskCallback(this, 2));
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            // 1000 is the request code matched in onRequestPermissionsResult.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 1000);
        } else {
            viewModel.scanResult.setValue(null);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 1000) {
            // An empty grantResults array, which the system delivers when the request is
            // interrupted, counts as a denial.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                viewModel.scanResult.setValue(null);
            } else {
                MessageDialogFragment dialog = MessageDialogFragment.newInstance(3000L, "需要摄像头权限");
                dialog.dismissListener = new DismissAction(this, 0);
                dialog.show(getSupportFragmentManager(), "tip");
            }
        }
    }
}
