/*
 * Dialog dismiss listener that branches on an integer kind chosen at construction. Kinds 0 to 3
 * close the hosting activity of one of four fragment types. Any other kind hands an SMS selection
 * activity's runnable to its UI thread.
 */
package transfer.start;

import android.content.DialogInterface;

import androidx.fragment.app.Fragment;

import app.calllog.CallLogImportFragment;
import app.contact.ContactListFragment;
import calllog.CallLogListFragment;

import com.quavetia.app.transfer.page.trans.zsms.select.SmsSelectActivity;

public final class DismissFinishListener implements DialogInterface.OnDismissListener {

    /**
     * Selects the switch branch in onDismiss, and so fixes the type that target must have.
     */
    public final int kind;
    /**
     * Cast per kind only at dismissal, so a mismatched type throws ClassCastException then, not at
     * construction.
     */
    public final Object target;

    public DismissFinishListener(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onDismiss(DialogInterface di) {
        // Kinds 0 to 3 call finish() on what the fragment's requireActivity() returns. Any other kind queues
        // dismissRunnable on the activity's UI thread.
        switch (kind) {
            case 0: {
                Fragment target = (StartTaskFragment) this.target;
                int code = StartTaskFragment.DEFAULT_CODE;
                target.requireActivity().finish();
            }
            break;
            case 1: {
                Fragment target = (CallLogListFragment) this.target;
                int code = CallLogListFragment.DEFAULT_CODE;
                target.requireActivity().finish();
            }
            break;
            case 2: {
                Fragment target = (CallLogImportFragment) this.target;
                int code = CallLogImportFragment.INITIAL_FLAG;
                target.requireActivity().finish();
            }
            break;
            case 3: {
                Fragment target = (ContactListFragment) this.target;
                int flag = ContactListFragment.INIT_MARKER;
                target.requireActivity().finish();
            }
            break;
            default: {
                // Here the target is itself the activity, so no requireActivity lookup is needed.
                SmsSelectActivity target = (SmsSelectActivity) this.target;
                target.runOnUiThread(target.dismissRunnable);
            }
            break;
        }
    }
}
