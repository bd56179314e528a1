/*
 * List adapter subclass that only keeps a reference to its owning AppSelectFragment.
 */
package app.apk.select;

import applist.AppViewHolder;

public final class AppSelectWrapper extends AppViewHolder.AppListAdapter {
    public final AppSelectFragment fragment;

    public AppSelectWrapper(AppSelectFragment fragment) {
        this.fragment = fragment;
    }

}
