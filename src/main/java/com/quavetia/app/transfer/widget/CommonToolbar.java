/*
 * Toolbar that styles itself in the app's primary colours with a centred title and can install
 * itself as an activity's action bar with an Up arrow.
 */
package com.quavetia.app.transfer.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.google.android.material.appbar.MaterialToolbar;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

public class CommonToolbar extends MaterialToolbar {
    public CommonToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        int color = getResources().getColor(com.quavetia.app.transfer.R.color.colorOnPrimary, null);
        setBackgroundResource(com.quavetia.app.transfer.R.color.colorPrimary);
        setTitleCentered(true);
        setTitleTextColor(color);
        setNavigationIconTint(color);
        setContentInsetStartWithNavigation(0);
    }

    /**
     * After setSupportActionBar the activity's support action bar wraps this toolbar, so it is
     * non-null here; Up taps then reach the activity's onOptionsItemSelected as android.R.id.home.
     */
    public final void attachToActivity(AppCompatActivity activity) {
        activity.setSupportActionBar(this);
        ActionBar actionBar = activity.getSupportActionBar();
        //noinspection ConstantConditions
        actionBar.setDisplayHomeAsUpEnabled(true);
    }
}
