/*
 * Runs a permission check once onCreate is done: onPostCreate calls checkPermission, which
 * collects the needPermission() entries not yet granted. It then either calls onPermissionOk at
 * once or asks the system for the missing ones. The system's answer arrives in
 * onRequestPermissionsResult, which builds the refused list and routes to onPermissionOk or
 * onPermissionFail. goAppDetailsSetting opens this app's system settings page for permissions that
 * stay refused.
 */
package com.quavetia.app.base.page;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Activity that asks for the permissions of needPermission() once its onCreate has run, then
 * calls onPermissionOk() or onPermissionFail() with the refused ones.
 */
public abstract class PermissionBaseActivity extends AppCompatActivity {

    public static final int REQUEST_PERMISSION = 0x7e01;

    public abstract List<String> needPermission();

    public abstract void onPermissionOk();

    public abstract void onPermissionFail(List<String> deniedList);

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // The check is skipped while the activity is finishing, so a closing screen never raises a
        // prompt.
        if (!isFinishing()) {
            checkPermission();
        }
    }

    public void checkPermission() {
        List<String> missing = new ArrayList<>();
        List<String> need = needPermission();
        // A null list from needPermission counts as nothing needed and leads straight to
        // onPermissionOk.
        if (need != null) {
            for (String permission : need) {
                if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                    missing.add(permission);
                }
            }
        }
        if (missing.isEmpty()) {
            onPermissionOk();
        } else {
            ActivityCompat.requestPermissions(this, missing.toArray(new String[0]), REQUEST_PERMISSION);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Results for other request codes are left to other callers.
        if (requestCode != REQUEST_PERMISSION) {
            return;
        }
        List<String> denied = new ArrayList<>();
        List<String> need = needPermission();
        // An empty permissions array, as from an interrupted request, is resolved by re-checking
        // every needed permission rather than by trusting the empty answer.
        if (permissions.length == 0 && need != null) {
            for (String permission : need) {
                if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                    denied.add(permission);
                }
            }
        }
        for (int i = 0; i < permissions.length; i++) {
            // A permission that has no matching grant result counts as refused.
            if (i >= grantResults.length || grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                denied.add(permissions[i]);
            }
        }
        if (denied.isEmpty()) {
            onPermissionOk();
        } else {
            onPermissionFail(denied);
        }
    }

    public void goAppDetailsSetting() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", getPackageName(), null));
        startActivity(intent);
        // The activity closes right after it launches settings instead of waiting behind that
        // page.
        finish();
    }
}
