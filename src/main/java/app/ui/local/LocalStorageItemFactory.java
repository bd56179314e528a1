/*
 * Concrete row factory for LocalStorageFragment that keeps the fragment and passes the storage
 * name on as the row prefix.
 */
package app.ui.local;

public final class LocalStorageItemFactory extends FileViewHolder.FileViewHolderFactory {
    public final LocalStorageFragment fragment;

    public LocalStorageItemFactory(LocalStorageFragment fragment, String dir) {
        super(dir);
        this.fragment = fragment;
    }
}
