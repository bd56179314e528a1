/*
 * Binds one AppInfo row of the app-selection list: its name, formatted version, APK size, icon and
 * a selection check mark. The constructor looks up each child view by ID and wraps them in
 * AppListItemBinding, failing at once with the ID of the first view it cannot find. At bind time
 * the listener leads to an AppSelectFragment, whose host activity supplies icons and whose
 * appListModel.selectedMap decides the check mark. AppListAdapter creates the holders and passes
 * itself to them as their listener.
 */
package applist;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import android.view.LayoutInflater;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.quavetia.app.transfer.R;
import com.quavetia.app.transfer.bo.trans.app.AppInfo;
import com.quavetia.app.transfer.page.trans.zapp.ApkTransActivity;

import app.apk.select.AppSelectFragment;
import app.apk.select.AppSelectWrapper;
import format.Formatter;
import binding.AppListItemBinding;
import l7.TaskClickListener;
import ui.decoration.BindableViewHolder;
import androidx.viewbinding.ViewBindings;

/**
 * Binds one AppInfo row. listener must be an AppSelectWrapper because bind casts it.
 */
public final class AppViewHolder extends BindableViewHolder<AppInfo> {

	/**
	 * Kept for bind, which reaches the selection fragment through it, and also handed to the row's
	 * click listener.
	 */
	public final AppClickListener listener;

	public final AppListItemBinding binding;

	/**
	 * The item most recently bound to this holder; it is replaced on each bind.
	 */
	public AppInfo appInfo;

	public AppViewHolder(View itemView, AppClickListener listener) {
		super(itemView);
		this.listener = listener;
		// id tracks the view currently being looked up, so the exception below names the first one
		// not found; for example, if app_name is absent, id still holds R.id.app_name when the
		// lookups stop.
		int id = R.id.app_icon;
		AppCompatImageView appIcon = (AppCompatImageView) ViewBindings.findChildViewById(itemView, R.id.app_icon);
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
							id = R.id.check_view;
							ImageView checkView = (ImageView) ViewBindings.findChildViewById(itemView, R.id.check_view);
							if (checkView != null) {
								// itemView must be the layout's root RelativeLayout, otherwise
								// this cast fails.
								this.binding = new AppListItemBinding((RelativeLayout) itemView, appIcon, appIconLayout,
										appName, appPackageSize, appVersionName, checkView);
								// The click listener is registered only after every child view has
								// been found, and it receives this holder and the listener.
								itemView.setOnClickListener(new TaskClickListener(1, this, listener));
								return;
							}
						}
					}
				}
			}
		}
		// Reached only when a lookup returned null; the message shows the resource name rather
		// than the raw int ID.
		String resourceName = itemView.getResources().getResourceName(id);
		throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
	}

	@Override
	public final void bind(final AppInfo item) {
		appInfo = item;
		Resources resources = itemView.getResources();
		((TextView) binding.appName).setText(item.getAppName());

		((TextView) binding.appVersionName).setText(resources.getString(R.string.tip_format_app_version, item
				.getVName()));

		((TextView) binding.appPackageSize).setText(Formatter.formatSize(item.getFileSize()));

		AppSelectWrapper wrapper = (AppSelectWrapper) listener;
		String appPackage = item.getAppPackage();
		AppSelectFragment fragment = wrapper.fragment;
		FragmentActivity host = fragment.getActivity();
		ApkTransActivity activity;
		// When the host is missing or is not an ApkTransActivity, activity stays null and the
		// fallback icon is used.
		if (host instanceof ApkTransActivity) {
			activity = (ApkTransActivity) host;
		} else {
			activity = null;
		}
		Drawable drawable = null;
		if (activity != null) {
			drawable = activity.loadAppIcon(appPackage);
		}
		AppCompatImageView appIcon = binding.appIcon;
		// A null drawable, whether from a missing activity or from loadAppIcon, falls back to
		// ic_apk_file.
		if (drawable != null) {
			appIcon.setImageDrawable(drawable);
		} else {
			appIcon.setImageResource(R.drawable.ic_apk_file);
		}

		// Selection is keyed by package name; INVISIBLE rather than GONE keeps the check view's
		// space in the row.
		boolean selected = fragment.appListModel.selectedMap.containsKey(item.getAppPackage());
		((ImageView) binding.checkView).setVisibility(!selected ? View.INVISIBLE : View.VISIBLE);
	}

	/**
	 * Abstract factory that inflates item_app_list for each holder and also serves as the holders'
	 * click listener.
	 */
	public abstract static class AppListAdapter
			implements BindableViewHolder.Factory<AppInfo>, AppClickListener {

		////////////////////////////////////////////////////////////////////////////////////////////////////

		@Override
		public final BindableViewHolder create(RecyclerView parent, int viewType) {
			View itemView = LayoutInflater.from(
					parent.getContext()).inflate(
					R.layout.item_app_list,
					parent,
					false);
			// The adapter passes itself as the listener, so a concrete subclass must also be an
			// AppSelectWrapper for bind's cast.
			return new AppViewHolder(itemView, this);
		}

		////////////////////////////////////////////////////////////////////////////////////////////////////
	}

	/**
	 * Marker interface with no methods; holders cast it to AppSelectWrapper wherever they need
	 * more.
	 */
	public interface AppClickListener {
	}
}
