/*
 * Handles events on the transfer end screen for a TransTaskEndFragment. onAction opens the
 * reconnect tip dialog, and onTypeClick opens a detail activity for a transferred data type.
 * onChanged, as a lifecycle Observer, pushes progress or speed updates into the fragment's
 * TransResourceView. The index given at construction decides how onChanged reads its value, so one
 * class can serve several observers.
 */
package app.transfer.save;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;

import com.google.android.material.snackbar.Snackbar;
import com.quavetia.app.transfer.bo.TransStateText;
import com.quavetia.app.transfer.bo.trans.TransData;
import com.quavetia.app.transfer.bo.trans.TypeProgress;
import com.quavetia.app.transfer.page.trans.zapp.ApkTransActivity;
import com.quavetia.app.transfer.page.trans.zcall.TransCallLogActivity;
import com.quavetia.app.transfer.page.trans.zcontact.ContactTransActivity;
import com.quavetia.app.transfer.page.trans.zfile.TransFileActivity;
import com.quavetia.app.transfer.page.trans.zmedia.install.MediaInstallActivity;
import com.quavetia.app.transfer.page.trans.zsms.display.TransSmsDisplayActivity;
import com.quavetia.app.transfer.widget.TransActionView;
import com.quavetia.app.transfer.widget.TransResourceView;

import app.transfer.task.TransTaskDir;
import app.transfer.types.TransferType;
import app.ui.DialogClickListener;
import app.util.logging.TaggedLogger;

public final class TransResultListener implements TransActionView.TransActionListener, TransResourceView.OnTypeClickListener, Observer {
    public final int index ;
    public final TransTaskEndFragment fragment;

    public TransResultListener(TransTaskEndFragment fragment,int index){
        this.index = index;
        this.fragment = fragment;
    }

    @Override
    public void onAction() {
        TaggedLogger log = TransTaskEndFragment.LOG;
        Fragment fragment = this.fragment;
        {
            fragment.getClass();
            ReconnectTipDialogFragment dg = new ReconnectTipDialogFragment();
            // cancelListener is set before show so it is in place when the dialog appears;
            // DialogClickListener receives the fragment and the code 2.
            dg.cancelListener = new DialogClickListener(fragment, 2);
            dg.show(fragment.getParentFragmentManager(), "ReconnectTipDialog");
        }

    }

    @Override
    public void onTypeClick(final TransferType type) {
        Intent intent;
        // Nothing happens without a session, because the checks below need its resource metadata
        // and file list.
        if (this.fragment.endModel.session == null) return;
        TransData transData = this.fragment.endModel.session.resource.meta.getData(type);
        // A type with no data or a count of zero shows a short Snackbar and stops before any file
        // check.
        if (transData == null || transData.getCount() <= 0) {
            Snackbar.make(this.fragment.views.root, String.format("", TransferType.getLabel(type)), Snackbar.LENGTH_SHORT).show();
            return;
        }

        TransTaskDir transInfo = this.fragment.endModel.session;

        // The type's list file must exist on disk; if it does not, the click is ignored without
        // any message.
        if (!(transInfo != null
                ? transInfo.resource.listFile(type)
                .exists()
                : false)) return;

        // Contact, call log, media, apk and file types each get an explicit Intent to their
        // activity, with a fixed action string and the fragment's taskId under "task.id". The sms
        // type uses TransSmsDisplayActivity.createViewIntent instead.
        if (TransferType.contact.equals(type)) {
            final Context context = this.fragment.requireContext();
            final long taskId = this.fragment.taskId;
            final int DEFAULT_CODE = ContactTransActivity.DEFAULT_CODE;
            final String ACTION_TRANS_CONTACT_VIEW = "ContactSelectActivity.action.view.install";
            intent = new Intent(context, ContactTransActivity.class).setAction(ACTION_TRANS_CONTACT_VIEW);
            intent.putExtra("task.id", taskId);
        } else if (TransferType.callLog.equals(type)) {
            final Context context = this.fragment.requireContext();
            final long taskId = this.fragment.taskId;
            final int DEFAULT_CODE = TransCallLogActivity.DEFAULT_CODE;
            final String ACTION_TRANS_CALL_LOG_VIEW = "TransCallLogActivity.action.view.install";
            intent = new Intent(context, TransCallLogActivity.class).setAction(ACTION_TRANS_CALL_LOG_VIEW);
            intent.putExtra("task.id", taskId);
        } else if (TransferType.sms.equals(type)) {
            final Context context = this.fragment.requireContext();
            final long taskId = this.fragment.taskId;
            intent = TransSmsDisplayActivity.createViewIntent(context, taskId);
        } else if (TransferType.media.equals(type)) {
            final Context context = this.fragment.requireContext();
            final long taskId = this.fragment.taskId;
            final int DEFAULT_CODE = MediaInstallActivity.DEFAULT_CODE;
            final String ACTION_TRANS_MEDIA_VIEW = "MediaTransActivity.action.view.install";
            intent = new Intent(context, MediaInstallActivity.class).setAction(ACTION_TRANS_MEDIA_VIEW);
            intent.putExtra("task.id", taskId);
        } else if (TransferType.apk.equals(type)) {
            final Context context = this.fragment.requireContext();
            final long taskId = this.fragment.taskId;
            final int DEFAULT_CODE = ApkTransActivity.DEFAULT_CODE;
            final String ACTION_TRANS_APK_VIEW = "ActivityEditorApp.action.view.install";
            intent = new Intent(context, ApkTransActivity.class).setAction(ACTION_TRANS_APK_VIEW);
            intent.putExtra("task.id", taskId);
        } else {
            // A type not matched above returns without starting an activity.
            if (!TransferType.file.equals(type)) return;
            final Context context = this.fragment.requireContext();
            final long taskId = this.fragment.taskId;
            final int DEFAULT_CODE = TransFileActivity.DEFAULT_CODE;
            final String ACTION_TRANS_FILE_VIEW = "TransFileActivity.action.view.install";
            intent = new Intent(context, TransFileActivity.class).setAction(ACTION_TRANS_FILE_VIEW);
            intent.putExtra("task.id", taskId);
        }
        // The activity is started through the fragment, which must be attached; requireContext
        // above already throws if it is not.
        this.fragment.startActivity(intent);
    }

    @Override
    public void onChanged(Object s) {
        // Index 2 expects a TypeProgress, and any other index expects a String array; a value of
        // another type throws ClassCastException.
        switch (index) {
            case 2: {
                TypeProgress progressInfo = (TypeProgress) s;
                ((TransResourceView) this.fragment.views.transTaskView).setRunningProgress(progressInfo);
                break;
            }
            default:{
                final String[] data = (String[]) s;
                TaggedLogger log = TransTaskEndFragment.LOG;
                {
                    fragment.getClass();
                    // Only a pair of strings is forwarded to TransStateText.ofSpeed. A null array,
                    // or one of any other length, leaves the state text unchanged.
                    if (data != null && data.length == 2) {
                        ((TransResourceView) fragment.views.transTaskView).setStateText(TransStateText.ofSpeed(data[0], data[1]));
                    }
                }
                break;
            }
        }

    }

}
