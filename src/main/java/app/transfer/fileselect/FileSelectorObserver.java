/*
 * Relays results to FileSelectorActivity. Each folder change from LiveData calls
 * onFolderChanged(). A Boolean result from an RxJava stream shows a short error snackbar unless
 * the result is exactly TRUE.
 */
package app.transfer.fileselect;

import androidx.lifecycle.Observer;

import com.google.android.material.snackbar.Snackbar;
import com.quavetia.app.transfer.bo.FolderDisplay;
import com.quavetia.app.transfer.page.trans.zfile.select.FileSelectorActivity;

import io.reactivex.functions.Consumer;

public final class FileSelectorObserver implements Observer<FolderDisplay>, Consumer<Boolean>
{
    public final FileSelectorActivity activity;

    public FileSelectorObserver(FileSelectorActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onChanged(FolderDisplay display)
    {
        activity.onFolderChanged();
    }

    @Override
    public final void accept(Boolean result)
    {
        // Boolean.TRUE.equals treats null as a failure, so a null result also shows the message.
        if (!Boolean.TRUE.equals(result))
        {
            Snackbar.make(activity.binding.getRoot(), "打开文件夹失败", Snackbar.LENGTH_SHORT).show();
        }
    }
}
