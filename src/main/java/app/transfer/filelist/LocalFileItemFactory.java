/*
 * Ties the row-holder factory to a FileListFragment, whose view-model the file rows read their
 * results from.
 */
package app.transfer.filelist;

public final class LocalFileItemFactory extends FileItemViewHolder.FileItemViewHolderFactory
{
    public final FileListFragment owner;

    public LocalFileItemFactory(FileListFragment owner, String local, String desc) {
        super(local, desc);
        this.owner = owner;
    }
}
