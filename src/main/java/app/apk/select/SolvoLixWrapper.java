package app.apk.select;

import applist.AppViewHolder;

/**
 * List adapter subtype that only keeps the fragment given at construction.
 */
public final class SolvoLixWrapper extends AppViewHolder.AppListAdapter {
    public final SolvoLixFragment fragment;

    public SolvoLixWrapper(SolvoLixFragment fragment) {
        this.fragment = fragment;
    }

}
