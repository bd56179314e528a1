package app.storage;

import android.content.DialogInterface;

import com.quavetia.app.transfer.page.uc.ClearStorageActivity;

/**
 * Clears one storage area of ClearStorageActivity once its confirm dialog is accepted: kind 2 the
 * session data, kind 7 the received installers, kind 8 the transfer edit cache.
 */
public final class ClearTask implements DialogInterface.OnClickListener {
    public final ClearStorageActivity activity;
    public final int kind;

    public ClearTask(ClearStorageActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        if (which != DialogInterface.BUTTON_POSITIVE) {
            return;
        }
        switch (kind) {
            case 2:
                activity.clearStorageVModel.clearSessionData(activity.sessionExtra);
                break;
            case 7:
                activity.clearStorageVModel.clearApkCache(activity.apkCacheStorage);
                break;
            case 8:
                activity.clearStorageVModel.clearOther(AppDirs.Holder.instance.bkupDirs.cacheDir);
                break;
        }
    }
}
