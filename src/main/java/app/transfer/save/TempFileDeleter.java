/*
 * Deletes a temporary file and logs a warning only when the delete succeeds, since a file still at
 * that path means an earlier rename did not move it. Mode 0 logs through the view model's logger;
 * any other mode logs through android Log.
 */
package app.transfer.save;

import android.util.Log;

import java.io.File;

import io.reactivex.functions.Action;

public final class TempFileDeleter implements Action
{
    // picks which log reports a leftover temp file
    public final int mode;
    public final File file;

    public TempFileDeleter(File file, int mode)
    {
        this.mode = mode;
        this.file = file;
    }

    @Override
    public void run()
    {
        switch (mode)
        {
            case 0:
                // delete returns false if the file is already gone, for example after a successful
                // rename, and then nothing is logged.
                if (file.delete())
                {
                    TransferViewModel.LOG.warn("temp meta file delete success, maybe rename fail");
                }
                return;
            default:
                if (file.delete())
                {
                    Log.w("c", "del temp file, maybe rename fail");
                }
                return;
        }
    }
}
