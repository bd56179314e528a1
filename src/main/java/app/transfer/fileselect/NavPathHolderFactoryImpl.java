/*
 * Ties the breadcrumb holder factory to its FileSelectorFragment and the root label, so path
 * holders can read the fragment's folder stack.
 */
package app.transfer.fileselect;

public final class NavPathHolderFactoryImpl extends PathItemHolder.PathItemFactory
{
    public final FileSelectorFragment fragment;

    public NavPathHolderFactoryImpl(FileSelectorFragment fragment, String rootLabel)
    {
        super(rootLabel);
        this.fragment = fragment;
    }
}
