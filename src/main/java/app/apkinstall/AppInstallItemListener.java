/*
 * Creates app rows for AppInstallFragment and gives each row holder that fragment.
 */
package app.apkinstall;

public final class AppInstallItemListener extends AppItemViewHolder.AppItemHolderFactory {

    public final AppInstallFragment fragment;

    public AppInstallItemListener(AppInstallFragment fragment) {
        this.fragment = fragment;
    }
}
