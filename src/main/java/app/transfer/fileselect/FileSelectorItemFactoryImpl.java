/*
 * Ties the file-list holder factory to its FileSelectorFragment, so each holder can reach the
 * fragment's shared view model through the owner it receives.
 */
package app.transfer.fileselect;

// 文件列表的 holder 工厂
public final class FileSelectorItemFactoryImpl extends FileSelectorItemHolder.FileSelectorItemFactory
{
    public final FileSelectorFragment fragment;

    public FileSelectorItemFactoryImpl(FileSelectorFragment fragment)
    {
        super();
        this.fragment = fragment;
    }
}
