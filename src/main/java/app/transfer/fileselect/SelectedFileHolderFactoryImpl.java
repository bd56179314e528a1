/*
 * Ties the selected-files holder factory to its SelectedFilesFragment, so each row can reach the
 * shared view model for folder item counts.
 */
package app.transfer.fileselect;

/**
 * 已选择文件列表的 holder 工厂
 */
public final class SelectedFileHolderFactoryImpl extends SelectedFileHolder.SelectedFileHolderFactory
{
    public final SelectedFilesFragment fragment;

    public SelectedFileHolderFactoryImpl(SelectedFilesFragment fragment, String rootLabel, String rootPath)
    {
        super(rootLabel, rootPath);
        this.fragment = fragment;
    }
}
