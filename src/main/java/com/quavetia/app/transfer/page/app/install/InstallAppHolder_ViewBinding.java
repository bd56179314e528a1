/*
 * Binds the seven row views of InstallAppHolder from the inflated item layout, failing if any
 * required id is missing. unbind nulls all of them and releases the holder. It may run only once,
 * because the target is cleared on the first call and a second call throws.
 */
package com.quavetia.app.transfer.page.app.install;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quavetia.app.transfer.R;

public class InstallAppHolder_ViewBinding implements Unbinder {
	private InstallAppHolder target;


	@UiThread
	public InstallAppHolder_ViewBinding(InstallAppHolder target, View source) {
		this.target = target;

		target.vAppIcon = Utils.findRequiredViewAsType(source, R.id.v_app_icon, "field 'vAppIcon'", ImageView.class);
		target.vAppName = Utils.findRequiredViewAsType(source, R.id.v_app_name, "field 'vAppName'", TextView.class);
		target.vAppVersionName = Utils.findRequiredViewAsType(source, R.id.v_app_version_name, "field 'vAppVersionName'", TextView.class);
		target.vPackageSize = Utils.findRequiredViewAsType(source, R.id.v_package_size, "field 'vPackageSize'", TextView.class);
		target.vCheckFlag = Utils.findRequiredViewAsType(source, R.id.v_check_flag, "field 'vCheckFlag'", ImageView.class);

		target.vDownloadTip = Utils.findRequiredViewAsType(source, R.id.v_download_tip, "field 'vDownloadTip'", TextView.class);
		target.vInstalledTip = Utils.findRequiredViewAsType(source, R.id.v_installed_tip, "field 'vInstalledTip'", TextView.class);

	}

	@Override
	@CallSuper
	public void unbind() {
		InstallAppHolder target = this.target;
		// A null target means the bindings were already released.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.vAppIcon = null;
		target.vAppName = null;
		target.vAppVersionName = null;
		target.vPackageSize = null;
		target.vCheckFlag = null;

		target.vDownloadTip = null;
		target.vInstalledTip = null;
	}
}
