/*
 * Dismiss listener whose tag picks both the type the target is cast to and the follow-up. Tag 0
 * finishes the fragment's activity, 1 reloads the app list, 2 calls observeActivity, and any other
 * tag posts TaskRunnable 7 to the file selector's UI thread. A target that does not match its tag
 * fails with a ClassCastException when the dialog is dismissed.
 */
package app.transfer.session;

import android.app.Activity;
import android.content.DialogInterface;

import app.apkinstall.AppInstallFragment;
import common.TaskRunnable;
import app.contactimport.ContactInstallFragment;

import com.quavetia.app.transfer.page.trans.zfile.select.FileSelectorActivity;

/**
 * 根据类型处理对应的dismiss
 */
public final class DismissHandler implements DialogInterface.OnDismissListener
{
    public final int tag;
    public final Object target;

    public DismissHandler(Object target, int tag) {
        this.tag = tag;
        this.target = target;
    }

    @Override
    public void onDismiss(DialogInterface di)
    {
        switch (tag)
        {
            case 0:
            {
                var activity = ((LanTransStartFragment)target).getActivity();
                activity.finish();
            }
            break;
            case 1:
            {
                ((AppInstallFragment)target).loadAppList();
            }
            break;
            case 2:
            {
                ((ContactInstallFragment)target).observeActivity();
            }
            break;
            default:
            {
                Activity activity = ((FileSelectorActivity)target);
                activity.runOnUiThread(new TaskRunnable(activity, 7));
            }
            break;
        }
    }
}
