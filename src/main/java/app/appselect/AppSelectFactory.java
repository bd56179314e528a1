/*
 * Ties item holders to the fragment whose view model and host activity bind reads.
 */
package app.appselect;

public final class AppSelectFactory extends AppItemViewHolder.AppItemFactory {

    public final ApkTaskFragment fragment;

    public AppSelectFactory(ApkTaskFragment fragment) {
        this.fragment = fragment;
    }
}
