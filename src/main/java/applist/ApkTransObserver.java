/*
 * Bridges an ApkTransActivity to two callbacks: an observed Integer becomes the activity's result
 * before it finishes, and the Action form dismisses the activity's repository.
 */
package applist;

import androidx.lifecycle.Observer;

import com.quavetia.app.transfer.page.trans.zapp.ApkTransActivity;

import io.reactivex.functions.Action;

public final class ApkTransObserver implements Observer<Integer>, Action {

	public final ApkTransActivity activity;

	public ApkTransObserver(ApkTransActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onChanged(Integer resultCode) {
		activity.setResult(resultCode);
		activity.finish();
	}

	@Override
	public final void run() {
		activity.repository.dismiss();
	}
}
