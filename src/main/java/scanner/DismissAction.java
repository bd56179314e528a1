/*
 * Closes out a screen when a dialog is dismissed, with one instance for each target: kind chooses
 * which screen class target is cast to and what then runs. Kind must match the target's class,
 * because each case casts without checking and a mismatch throws ClassCastException.
 */
package scanner;

import android.content.DialogInterface;

import calllog.select.CallLogSelectFragment;
import app.contactimport.ContactInstallFragment;
import app.contact2.ContactSelectFragment;
import app.ui.local.LocalStorageFragment;

import com.quavetia.app.transfer.page.capture.ScanCaptureActivity;
import com.quavetia.app.transfer.page.lan.download.LanDownloadActivity;

public final class DismissAction implements DialogInterface.OnDismissListener{

	////////////////////////////////////////////////////////////////////////////////////////////////////

	public final int kind;
	public final Object target;

	////////////////////////////////////////////////////////////////////////////////////////////////////

	public DismissAction(Object target, int kind) {
		this.kind = kind;
		this.target = target;
	}

	////////////////////////////////////////////////////////////////////////////////////////////////////

	@Override
	public final void onDismiss(DialogInterface dialog) {
		// Kinds 0 and 1 run the activity's afterDismiss on the UI thread. Kinds 2–4 call finish on
		// what requireActivity() returns, and any other kind is treated as LocalStorageFragment.
		switch (kind) {
			case 0: {
				ScanCaptureActivity activity = (ScanCaptureActivity) target;
				// runOnUiThread runs afterDismiss at once when already on the UI thread and queues
				// it otherwise.
				activity.runOnUiThread(activity.afterDismiss);
			}
			break;
			case 1: {
				LanDownloadActivity activity = (LanDownloadActivity) target;
				activity.runOnUiThread(activity.afterDismiss);
			}
			break;
			case 2: {
				CallLogSelectFragment fragment = (CallLogSelectFragment) target;
				// requireActivity throws IllegalStateException if the fragment is no longer
				// attached when the dialog closes.
				fragment.requireActivity().finish();
			}
			break;
			case 3: {
				ContactInstallFragment fragment = (ContactInstallFragment) target;
				fragment.requireActivity().finish();
			}
			break;
			case 4: {
				ContactSelectFragment fragment = (ContactSelectFragment) target;
				fragment.requireActivity().finish();
			}
			break;
			// Any kind outside 0 to 4, negative values included, ends up here.
			default: {
				LocalStorageFragment fragment = (LocalStorageFragment) target;
				fragment.requireActivity().finish();
			}
			break;
		}
	}

	////////////////////////////////////////////////////////////////////////////////////////////////////
}
