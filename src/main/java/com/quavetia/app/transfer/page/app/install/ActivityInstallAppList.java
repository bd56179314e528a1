/*
 * Shows the apps carried by one transfer message, lets the user pick the ones that are missing or
 * older on this device, downloads them into the APK cache directory and then hands each downloaded
 * file to the system installer. onCreate records the version code of every installed package,
 * turns the "messageId" extra into an install view model and then into a session view model, binds
 * the views and starts observing. When the app list loads, the selectable subset is derived from
 * two sources: whether a cache file exists, and what the installed-version map says. A row tap
 * either toggles that row's selection or installs its cached file. The bottom bar shows selection
 * counts, or download progress while a download runs.
 */
package com.quavetia.app.transfer.page.app.install;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.core.content.FileProvider;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.quavetia.app.base.page.PermissionActivity;
import com.quavetia.app.base.ui.ErrorMessageDialog;
import com.quavetia.app.transfer.R;
import com.quavetia.app.transfer.bo.trans.app.AppInfo;
import com.quavetia.app.transfer.busyness.UmengStatistic;
import com.quavetia.app.transfer.busyness.store.DtDiskStoreDirs;
import com.quavetia.app.transfer.enums.MessageType;
import com.quavetia.app.transfer.page.media.save.DownState;
import com.quavetia.app.transfer.page.session.VModelSession;
import com.quavetia.app.transfer.ui.RecycleViewDivider;
import com.quavetia.app.transfer.ui.adapter.SimpleAdapter;
import com.quavetia.app.transfer.utils.ModelFactoryLong;
import com.quavetia.app.transfer.utils.ModelFactoryString;
import com.quavetia.app.transfer.utils.TextFormat;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * 待安装的 app 列表
 */
public class ActivityInstallAppList extends PermissionActivity {


	@BindView(R.id.recycler_view)
	public RecyclerView recyclerView;
	@BindView(R.id.v_select_all)
	public TextView vSelectAll;
	@BindView(R.id.v_select_sure)
	public TextView vSelectSure;

	/**
	 * The presence of an app's cache file in this directory marks it as downloaded, which decides
	 * both click behaviour and selectability.
	 */
	private File apkCacheDir;
	private PackageManager pkgMgr;
	private SimpleAdapter<AppInfo> adapter;
	/**
	 * Icons are held weakly so memory pressure can reclaim them; a cleared entry is simply
	 * reloaded from the PackageManager.
	 */
	private final HashMap<String, WeakReference<Drawable>> iconCache = new HashMap<>();
	/**
	 * Package name to installed version code, filled once in onCreate; key presence alone means
	 * "installed".
	 */
	private HashMap<String, Long> installAppVersionMap = new HashMap<>();
	/**
	 * Non-null only while this activity's download subscription is live; doFinally resets it.
	 */
	private Disposable downloadRequest;

	private VModelAppsInstall vModelAppsInstall;
	private VModelSession vModelSession;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_base_recycle);
		pkgMgr = getPackageManager();
		apkCacheDir = DtDiskStoreDirs.getApkCacheDir(this);

		// Runs before the adapter and observers exist, because hasInstall, canUpdate and
		// preVersion all read the map it fills.
		getInstallApps();

		long messageId = getIntent().getLongExtra("messageId", -1L);
		// -1 is the default for a missing extra; finishing here keeps the view models from being
		// built for a message that does not exist.
		if (messageId == -1) {
			UmengStatistic.reportInvalidMessageId(messageId, MessageType.apks);
			finish();
			return;
		}

		vModelAppsInstall = new ViewModelProvider(this,
				new ModelFactoryLong(messageId)).get(VModelAppsInstall.class);
		// The session model is keyed by a value the install model supplies, so it can only be
		// created after that model.
		vModelSession = new ViewModelProvider(this, new ModelFactoryString(vModelAppsInstall.getSessionId()))
				.get(VModelSession.class);

		// initView creates the adapter that bindModel's observers write into, so this order is
		// required.
		initView();
		bindModel();
	}

	@Override
	public void onPermissionOk() {
	}

	@Override
	public List<String> needPermission() {
		return new ArrayList<>();
	}

	@Override
	public void onPermissionFail(List<String> deniedList) {
		ErrorMessageDialog.create("需要安装应用权限", -1L).setOnDismiss((di) -> finish())
				.show(getSupportFragmentManager(), "permission-tip");
	}

	private void initView() {
		ButterKnife.bind(this);
		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			actionBar.setDisplayHomeAsUpEnabled(true);
		}

		recyclerView.addItemDecoration(new RecycleViewDivider(0xffe8e8e8));
		recyclerView.setLayoutManager(new LinearLayoutManager(this));
		adapter = new SimpleAdapter<>(new InstallAppHolder.Factory() {
			@Override
			public void onClick(int position, AppInfo data) {

				// Installed and not newer means the tap does nothing; for example installed 5 and
				// offered 5 is ignored, while offered 6 goes on.
				if (hasInstall(data) && !canUpdate(data)) {
					return;
				}

				if (hasDownload(data)) {
					File cacheFile = vModelAppsInstall.getCacheFile(apkCacheDir, data);
					Log.d("ActivityInstallAppList", "source dir: " + data.getSourceDir());
					startInstall(cacheFile);
				} else {
					// A false result leaves the row and the bar untouched.
					boolean toggle = vModelAppsInstall.toggle(data);
					Log.d("ActivityInstallAppList", "---> toggle result: " + toggle);
					if (!toggle) {
						return;
					}
					adapter.notifyItemChanged(position);
					updateBottomOperationBar();
				}
			}

			@Override
			public boolean isSelected(AppInfo data) {
				return vModelAppsInstall.isSelected(data);
			}

			@Override
			public boolean hasDownload(AppInfo data) {
				// This is checked on every bind, so rows turn to "downloaded" as soon as a running
				// download writes their file.
				File cacheFile = vModelAppsInstall.getCacheFile(apkCacheDir, data);
				return cacheFile.exists();
			}

			@Override
			public Long preVersion(AppInfo data) {
				// Null when the package is not installed, which the holder reads as "not
				// installed".
				return installAppVersionMap.get(data.getAppPackage());
			}

			@Override
			public Drawable getDrawable(AppInfo data) {
				// Uses the live cached icon if there is one. Otherwise it loads the icon from the
				// installed package and caches it. For an unknown package it returns null, and the
				// holder shows the default icon.
				WeakReference<Drawable> reference = iconCache.get(data.getAppPackage());
				Drawable drawable = reference != null ? reference.get() : null;
				if (drawable == null) {
					PackageManager pkgMgr = getPackageManager();
					try {
						ApplicationInfo info = pkgMgr.getApplicationInfo(data.getAppPackage(), 0);
						drawable = info.loadIcon(pkgMgr);
						iconCache.put(data.getAppPackage(), new WeakReference<>(drawable));
					} catch (PackageManager.NameNotFoundException e) {
						e.printStackTrace();
					}
				}
				return drawable;
			}
		});
		recyclerView.setAdapter(adapter);
	}

	private void bindModel() {
		vModelAppsInstall.observeDataLoad(this, new Observer<List<AppInfo>>() {
			@Override
			public void onChanged(List<AppInfo> appList) {
				// Every load replaces the rows and recomputes the selectable subset from the fresh
				// list.
				adapter.setData(appList);
				List<AppInfo> selectableList = checkSelectableList(appList);
				vModelAppsInstall.setSelectable(selectableList);
			}
		});
		vModelAppsInstall.observeSelectable(this, new Observer<List<AppInfo>>() {
			@Override
			public void onChanged(List<AppInfo> appInfoList) {
				updateBottomOperationBar();
			}
		});
		vModelAppsInstall.observeDownloadState(this, new Observer<DownState<AppInfo>>() {
			@Override
			public void onChanged(DownState<AppInfo> appInfoDownState) {
				if (appInfoDownState == null) {
					return;
				}
				updateDownloadState(appInfoDownState);
			}
		});
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			// Leaving is refused while a download runs; an error dialog is shown instead.
			if (vModelAppsInstall.isDownloading()) {
				ErrorMessageDialog.create("请在下载完成后退出", -1L)
						.show(getSupportFragmentManager(), "error-tip");
			} else {
				finish();
			}
			return true;
		}
		return super.onOptionsItemSelected(item);
	}


	private void getInstallApps() {
		List<PackageInfo> packageInfoList = pkgMgr.getInstalledPackages(0);
		installAppVersionMap.clear();
		Long vc;
		for (PackageInfo pkgInfo : packageInfoList) {
			// From API 28 the long version code is used; older devices widen the int versionCode
			// so both paths compare as long.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
				vc = pkgInfo.getLongVersionCode();
			} else {
				vc = (long) pkgInfo.versionCode;
			}
			installAppVersionMap.put(pkgInfo.packageName, vc);
		}
	}

	private boolean hasInstall(AppInfo appInfo) {
		return installAppVersionMap.containsKey(appInfo.getAppPackage());
	}

	private boolean canUpdate(AppInfo appInfo) {
		Long preVC = installAppVersionMap.get(appInfo.getAppPackage());
		// A missing entry becomes -1, so any offered code of 0 or more counts as newer.
		long vc = preVC == null ? -1 : preVC;
		return appInfo.getVCode() > vc;
	}

	/**
	 * Already downloaded apps are excluded. The rest are kept when not installed, or when newer
	 * than the installed version. For example, with installed versions {a:3, b:5} and offers a:4,
	 * b:5, c:1, none of them cached, the result is a and c.
	 */
	private List<AppInfo> checkSelectableList(List<AppInfo> appList) {
		List<AppInfo> result = new ArrayList<>();
		for (AppInfo info : appList) {
			File cacheFile = vModelAppsInstall.getCacheFile(apkCacheDir, info);
			if (cacheFile.exists()) {
				continue;
			}
			if (hasInstall(info)) {
				if (canUpdate(info)) {
					result.add(info);
				}
			} else {
				result.add(info);
			}
		}
		return result;
	}

	@OnClick({R.id.v_select_all, R.id.v_select_sure})
	public void onClickView(View v) {
		int vId = v.getId();
		if (vId == R.id.v_select_all) {
			// The no-argument toggle acts on the whole list, so every row is redrawn.
			vModelAppsInstall.toggle();
			adapter.notifyDataSetChanged();
			updateBottomOperationBar();
		} else if (vId == R.id.v_select_sure) {
			// Only one download runs at a time, also across a rotation: the model's flag stays set
			// until the download ends.
			if (downloadRequest != null || vModelAppsInstall.isDownloading()) {
				Log.d("ActivityInstallAppList", "is downloading ...");
				return;
			}
			// Before work starts, the selectable list is emptied so nothing can be picked
			// mid-download. Each emitted app redraws the list so its row shows as downloaded.
			// doFinally runs on completion, error or dispose: it clears the handle and rebuilds
			// the selectable list, which now excludes the files just cached. Errors are only
			// logged.
			downloadRequest = vModelAppsInstall.downloadSelected(vModelSession, apkCacheDir)
					.observeOn(AndroidSchedulers.mainThread())
					.doOnSubscribe((disposable) -> vModelAppsInstall.setSelectable(new ArrayList<>()))
					.doFinally(() -> {
						downloadRequest = null;
						List<AppInfo> allList = vModelAppsInstall.getAppList();
						vModelAppsInstall.setSelectable(checkSelectableList(allList));
					})
					.subscribe(new Consumer<AppInfo>() {
						@Override
						public void accept(AppInfo appInfo) throws Exception {
							adapter.notifyDataSetChanged();
						}
					}, new Consumer<Throwable>() {
						@Override
						public void accept(Throwable throwable) throws Exception {
							Log.d("ActivityInstallAppList", "down load fail ... ");
							throwable.printStackTrace();
						}
					});

			// Both buttons stay disabled until updateBottomOperationBar, driven by the selectable
			// observer, sets them again.
			vSelectAll.setEnabled(false);
			vSelectSure.setEnabled(false);
		}
	}

	public void startInstall(File file) {
		// The authority is the package name plus ".fileprovider", and it must match a provider
		// declared for this app. The read grant lets the installer open the content URI.
		Uri uriFromFile = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", file);
		Intent installIntent = new Intent(Intent.ACTION_VIEW);
		installIntent.setDataAndType(uriFromFile, "application/vnd.android.package-archive");
		installIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		installIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			startActivity(installIntent);
		} catch (ActivityNotFoundException exception) {
			// When no activity can handle the intent, the file path is shown instead, with the
			// "/storage/emulated/0" prefix stripped.
			ErrorMessageDialog.create("本机系统不支持直接安装应用，请在文件管理器中打开下面的文件，手动安装：\n" +
					file.getAbsolutePath()
							.replaceAll("/storage/emulated/0", ""), -1L)
					.show(getSupportFragmentManager(), "error-tip");
		}
	}

	/**
	 * There are three states: an empty list disables "select all"; nothing selected shows
	 * "0/total" and disables confirm; otherwise the label flips to "cancel select all" once every
	 * selectable item is chosen. For example, 2 of 3 selected still offers "select all".
	 */
	private void updateBottomOperationBar() {

		int selectCount = vModelAppsInstall.selectCount();
		int totalCount = vModelAppsInstall.totalCount();

		vSelectSure.setEnabled(selectCount > 0);
		vSelectAll.setEnabled(totalCount > 0);

		if (totalCount == 0) {
			vSelectAll.setText("暂无任务");
			vSelectSure.setText("下载列表为空");
			return;
		} else if (selectCount == 0) {
			vSelectAll.setText("全选");
			vSelectSure.setText(String.format(Locale.CHINA, "选择下载应用 %d/%d", selectCount, totalCount));
			return;
		}
		boolean selectAll = selectCount > 0 && selectCount >= totalCount;
		vSelectAll.setText(getString(selectAll ? R.string.common_cancel_select_all : R.string.common_select_all));
		vSelectSure.setText(String.format(Locale.CHINA, "已选择 %d/%d，点击下载", selectCount, totalCount));
	}

	private void updateDownloadState(DownState<AppInfo> appInfoDownState) {
		// Progress is downloaded bytes times 100 divided by total bytes, to one decimal, followed
		// by the speed; 512 of 2048 bytes shows "25.0%".
		if (appInfoDownState.hasComplete()) {
			vSelectAll.setText("下载完成");
		} else {
			vSelectAll.setText(String.format(Locale.CHINA, "%.1f%%\n%s",
					(appInfoDownState.getDownByte() * 100f / appInfoDownState.totalByteSize),
					appInfoDownState.getSpeed()));
		}
		// The second line gives the formatted total size and a success count; a failure count is
		// added only when non-zero.
		StringBuilder builder = new StringBuilder()
				.append("总计").append(TextFormat.formatByteSize(appInfoDownState.totalByteSize))
				.append("，下载成功 ").append(appInfoDownState.countSuccess()).append("/").append(appInfoDownState.countTotal());
		if (appInfoDownState.countFail() > 0) {
			builder.append("\n").append("下载失败 ").append(appInfoDownState.countFail());
		}
		vSelectSure.setText(builder.toString());
	}

	/**
	 * The message id travels as the "messageId" extra that onCreate requires.
	 */
	public static void start(Context context, long messageId) {
		Intent intent = new Intent(context, ActivityInstallAppList.class);
		intent.putExtra("messageId", messageId);
		context.startActivity(intent);
	}

	@Override
	public void onDestroy() {
		// The download is disposed only when the activity is really finishing; a configuration
		// change leaves it running.
		if (downloadRequest != null && isFinishing()) {
			downloadRequest.dispose();
		}
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		// The system back key is blocked during a download, just like the toolbar home button.
		if (vModelAppsInstall.isDownloading()) {
			ErrorMessageDialog.create("请在下载完成后退出", -1L)
					.show(getSupportFragmentManager(), "error-tip");
		} else {
			super.onBackPressed();
		}
	}
}
