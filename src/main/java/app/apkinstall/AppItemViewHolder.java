/*
 * Shows one app of a transfer task as a list row. AppItemHolderFactory inflates the row layout and
 * builds the holder, whose constructor checks every child view and wires the click handler. bind
 * checks whether the app's file exists in the task and compares its version code with the
 * installed copy found in the fragment's view model. From those two facts it picks the status
 * text, the colour and the icon. The holder reaches the fragment through its listener, which
 * therefore has to be an AppInstallItemListener.
 */
package app.apkinstall;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import android.view.LayoutInflater;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import app.binding.AppInstallItemBinding;
import format.Formatter;
import l7.TaskClickListener;
import ui.decoration.BindableViewHolder;
import androidx.viewbinding.ViewBindings;
import com.quavetia.app.transfer.R;
import com.quavetia.app.transfer.bo.trans.app.AppInfo;
import com.quavetia.app.transfer.page.trans.zapp.ApkTransActivity;

import java.util.Locale;

public final class AppItemViewHolder extends BindableViewHolder {

    /**
     * bind casts this to AppInstallItemListener, so any other implementation makes bind throw
     * ClassCastException.
     */
    public final AppItemListener listener;
    public final AppInstallItemBinding binding;
    /**
     * The row's current app, set at the start of every bind, even when the item is null.
     */
    public AppInfo appInfo;

    public AppItemViewHolder(View itemView, AppItemListener listener) {
        super(itemView);
        this.listener = listener;
        // id is advanced before each lookup so the exception after the nested checks names the
        // first missing view.
        int id = R.id.app_icon;
        ImageView appIcon = (ImageView) ViewBindings.findChildViewById(itemView, R.id.app_icon);
        if (appIcon != null) {
            id = R.id.app_icon_layout;
            CardView appIconLayout = (CardView) ViewBindings.findChildViewById(itemView, R.id.app_icon_layout);
            if (appIconLayout != null) {
                id = R.id.app_name;
                TextView appName = (TextView) ViewBindings.findChildViewById(itemView, R.id.app_name);
                if (appName != null) {
                    id = R.id.app_package_size;
                    TextView appPackageSize = (TextView) ViewBindings.findChildViewById(itemView, R.id.app_package_size);
                    if (appPackageSize != null) {
                        id = R.id.app_version_name;
                        TextView appVersionName = (TextView) ViewBindings.findChildViewById(itemView, R.id.app_version_name);
                        if (appVersionName != null) {
                            id = R.id.downloaded_tip;
                            TextView downloadedTip = (TextView) ViewBindings.findChildViewById(itemView, R.id.downloaded_tip);
                            if (downloadedTip != null) {
                                id = R.id.installed_tip;
                                TextView installedTip = (TextView) ViewBindings.findChildViewById(itemView, R.id.installed_tip);
                                if (installedTip != null) {
                                    // All seven children were found at this point; the cast also
                                    // requires the row root to be a RelativeLayout.
                                    binding = new AppInstallItemBinding((RelativeLayout) itemView, appIcon, appIconLayout,
                                            appName, appPackageSize, appVersionName, downloadedTip, installedTip);
                                    // 设置点击监听
                                    itemView.setOnClickListener(new TaskClickListener(2, this, listener));
                                    return;
                                }
                            }
                        }
                    }
                }
            }
        }
        String resourceName = itemView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public final void bind(Object bindData) {
        AppInfo info = (AppInfo) bindData;
        appInfo = info;
        // A null item leaves every view showing what the previous bind set.
        if (null != info) {
            Resources resources = itemView.getResources();
            AppItemListener listener = this.listener;
            // Requires viewModel.task to be set by AppInstallFragment.onCreate. The row counts as
            // downloaded only when that task's file for this app exists.
            boolean downloaded = ((AppInstallItemListener) listener).fragment
                    .viewModel.task.downloadFile(info, false).exists();
            //当前应用已安装的信息
            AppInfo installed = ((AppInstallItemListener) listener).fragment
                    .viewModel.installedApps.get(info.getAppPackage());
            // Stays null when the package has no installed entry; that selects the install text
            // and the generic icon below.
            Long installedVersion = null;
            if (null != installed) {
                installedVersion = installed.getVCode();
            }
            //1. 确认是否已下载
            ((TextView) binding.downloadedTip).setVisibility(downloaded ? View.VISIBLE : View.INVISIBLE);
            //2. 绑定安装状态
            TextView actionText = (TextView) binding.installedTip;
            // Example: with the file downloaded, installed code 5 and package code 7 give "点击升级
            // 5->7", installed code 7 or higher gives "已安装", and no installed entry gives "点击安装".
            // A file that does not exist yet gives "传输中" whatever is installed.
            if (downloaded) {
                if (null == installedVersion) {
                    actionText.setTextColor(resources.getColor(R.color.text_stress, null));
                    actionText.setText("点击安装");
                } else if (installedVersion >= info.getVCode()) {
                    actionText.setText("已安装");
                    actionText.setTextColor(resources.getColor(R.color.text_ok, null));
                } else {
                    actionText.setTextColor(resources.getColor(R.color.text_stress, null));
                    actionText.setText(String.format(Locale.CHINA,
                            "点击升级 %d->%d",
                            installedVersion, info.getVCode())
                    );
                }
            } else {
                actionText.setTextColor(resources.getColor(R.color.text_stress, null));
                actionText.setText("传输中");
            }
            //3. 绑定应用名称
            ((TextView) binding.appName).setText(info.getAppName());
            //4. 绑定版本号
            String versionText = info.getVName();
            // An empty or null version name falls back to the version code; for example, code 42
            // shows as "42" inside the version tip.
            if (TextUtils.isEmpty(versionText)) {
                versionText = String.valueOf(info.getVCode());
            }
            ((TextView) binding.appVersionName).setText(resources.getString(R.string.tip_format_app_version, versionText));
            ((TextView) binding.appPackageSize).setText(Formatter.formatSize(info.getFileSize()));
            //加载应用图标
            Drawable icon = null;
            // Only installed apps try the host's icon. When the host is not an ApkTransActivity,
            // or loadAppIcon returns null, the generic APK drawable is used instead.
            if (null != installedVersion) {
                String packageName = info.getAppPackage();
                String TAG = AppInstallFragment.TAG;
                FragmentActivity activity = ((AppInstallItemListener) listener).fragment.getActivity();
                ApkTransActivity transActivity = null;
                if (activity instanceof ApkTransActivity) {
                    transActivity = (ApkTransActivity) activity;
                }
                if (transActivity != null) {
                    icon = transActivity.loadAppIcon(packageName);
                }
            }
            ImageView iconView = (ImageView) binding.appIcon;
            if (null != icon) {
                iconView.setImageDrawable(icon);
            } else {
                iconView.setImageResource(R.drawable.ic_apk_file);
            }
        }
    }

    /**
     * Empty type that is handed to each holder; bind depends on the concrete instance being an
     * AppInstallItemListener.
     */
    public interface AppItemListener {
    }

    /**
     * Subclasses carry the data the rows need, and create passes the factory itself to each holder
     * as its listener.
     */
    public abstract static class AppItemHolderFactory implements BindableViewHolder.Factory<AppInfo>,
            AppItemListener {

        @Override
        public final BindableViewHolder create(RecyclerView parent, int viewType) {
            // attachToRoot is false because RecyclerView attaches the row itself; passing parent
            // still applies the XML layout params.
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_app_install_list,
                    parent, false);
            return new AppItemViewHolder(itemView, this);
        }
    }

}
