package com.quavetia.app.base.page;

/**
 * Permission-asking activity of the selector and save screens.
 */
public abstract class PermissionActivity extends PermissionBaseActivity {
}
