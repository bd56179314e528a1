/*
 * Renders one AppInfo row. bindData asks the Callback whether the app is downloaded, which version
 * is installed and whether it is selected, then chooses the check mark, the tip text and its
 * colour. A row tap is forwarded to the same callback with the adapter position. Factory inflates
 * the row layout and passes itself as the callback, so one object both creates the holders and
 * answers them.
 */
package com.quavetia.app.transfer.page.app.install;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.quavetia.app.transfer.R;
import com.quavetia.app.transfer.bo.trans.app.AppInfo;
import com.quavetia.app.transfer.ui.adapter.SimpleViewHolder;
import com.quavetia.app.transfer.utils.TextFormat;

import java.util.Locale;

class InstallAppHolder extends SimpleViewHolder<AppInfo> {

	@BindView(R.id.v_check_flag)
	public ImageView vCheckFlag;
	@BindView(R.id.v_app_icon)
	public ImageView vAppIcon;
	@BindView(R.id.v_app_name)
	public TextView vAppName;
	@BindView(R.id.v_app_version_name)
	public TextView vAppVersionName;
	@BindView(R.id.v_package_size)
	public TextView vPackageSize;

	@BindView(R.id.v_installed_tip)
	public TextView vInstalledTip;
	@BindView(R.id.v_download_tip)
	public TextView vDownloadTip;

	/**
	 * Null until the first bind, and the click listener ignores taps while it is null.
	 */
	private AppInfo data;
	private final Callback callback;

	public InstallAppHolder(View itemView, Callback callback) {
		super(itemView);
		this.callback = callback;
		ButterKnife.bind(this, itemView);
		itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AppInfo data = InstallAppHolder.this.data;
				if (data == null) {
					return;
				}
				callback.onClick(getAdapterPosition(), data);
			}
		});
	}

	@Override
	public void bindData(AppInfo data) {
		this.data = data;
		if (data == null) {
			return;
		}
		Resources resources = itemView.getResources();
		boolean hasDownloaded = callback.hasDownload(data);
		Long preVersion = callback.preVersion(data);
		boolean selected = callback.isSelected(data);

		vDownloadTip.setVisibility(hasDownloaded ? View.VISIBLE : View.INVISIBLE);
		// If the app is missing or older on the device: a downloaded app shows a red install or
		// upgrade tip, while an undownloaded one shows the check mark only when selected.
		// Otherwise a gray "installed" tip appears. For example, installed 3 and offered 5 with
		// the file cached reads "点击升级 3->5".
		if (preVersion == null || preVersion < data.getVCode()) {
			if (hasDownloaded) {
				vCheckFlag.setVisibility(View.GONE);
				vInstalledTip.setVisibility(View.VISIBLE);
				vInstalledTip.setTextColor(resources.getColor(R.color.red));
				if (preVersion == null) {
					vInstalledTip.setText("点击安装");
				} else if (preVersion < data.getVCode()) {
					vInstalledTip.setText(String.format(Locale.CHINA, "点击升级 %d->%d", preVersion, data.getVCode()));
				}
			} else {
				vCheckFlag.setVisibility(selected ? View.VISIBLE : View.GONE);
				vInstalledTip.setVisibility(View.GONE);
			}
		} else {
			vCheckFlag.setVisibility(View.GONE);
			vInstalledTip.setVisibility(View.VISIBLE);
			vInstalledTip.setText("已安装");
			vInstalledTip.setTextColor(resources.getColor(R.color.gray_cc));
		}
		vAppName.setText(data.getAppName());
		String vName = data.getVName();
		// An empty version name falls back to the numeric version code.
		vName = TextUtils.isEmpty(vName) ? String.valueOf(data.getVCode()) : vName;
		vAppVersionName.setText(resources.getString(R.string.msg_common_version, vName));
		vPackageSize.setText(TextFormat.formatByteSize(data.getFileSize()));

		Drawable drawable = null;
		// Icons are only requested for installed packages, because the callback loads them from
		// the package manager; every other row gets the default icon.
		if (preVersion != null) {
			drawable = callback.getDrawable(data);
		}

		if (drawable != null) {
			vAppIcon.setImageDrawable(drawable);
		} else {
			vAppIcon.setImageResource(R.drawable.ic_application_24dp);
		}
	}

	/**
	 * Subclasses supply the Callback methods; createHolder passes this same object to every holder
	 * it makes.
	 */
	public static abstract class Factory implements SimpleViewHolder.HolderFactory<AppInfo>, Callback {

		@Override
		public InstallAppHolder createHolder(ViewGroup parent, int viewType) {
			LayoutInflater inflater = LayoutInflater.from(parent.getContext());
			View itemView = inflater.inflate(R.layout.holder_install_app, parent, false);
			return new InstallAppHolder(itemView, this);
		}
	}


	public interface Callback {

		boolean isSelected(AppInfo data);

		boolean hasDownload(AppInfo data);

		Long preVersion(AppInfo data);

		Drawable getDrawable(AppInfo data);

		void onClick(int position, AppInfo data);
	}
}
