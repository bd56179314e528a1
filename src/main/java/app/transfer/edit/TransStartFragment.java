/*
 * Starts a transfer edit. On creation it makes a new resource directory, keeps it in a shared
 * view-model and publishes its meta; once the view exists, it binds the layout and observes that
 * meta. Editing a data type opens a type-specific selector activity through one launcher, whose
 * contract and callback are the same StartEditCallback object. A RESULT_OK return makes the
 * fragment reopen the resource by id and publish its meta again. The view-model outlives the
 * fragment, so a resource survives recreation and is deleted only when the view-model is cleared.
 */
package app.transfer.edit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import app.binding.FragmentBinding;
import app.transfer.callback.TaskCallback;
import app.click.ClickDispatcher;
import common.UnhandledTypeException;
import editor.TransKey;
import transfer.error.TransException;
import app.util.logging.TaggedLogger;
import app.transfer.result.ResultContractAdapter;
import app.session2.TaskDispatcher;
import app.transfer.task.ResourceDir;
import app.transfer.types.TransferType;
import androidx.viewbinding.ViewBindings;

import com.quavetia.app.transfer.R;
import com.quavetia.app.transfer.page.trans.zapp.ApkTransActivity;
import com.quavetia.app.transfer.page.trans.zcall.TransCallLogActivity;
import com.quavetia.app.transfer.page.trans.zcontact.ContactTransActivity;
import com.quavetia.app.transfer.page.trans.zfile.select.FileSelectorActivity;
import com.quavetia.app.transfer.page.trans.zfile.select.v10.FileSelectorV10Activity;
import com.quavetia.app.transfer.page.trans.zmedia.select.MediaSelectActivity;
import com.quavetia.app.transfer.page.trans.zsms.select.SmsSelectActivity;
import com.quavetia.app.transfer.widget.TransResourceView;

/**
 * 传输起始页
 */
public class TransStartFragment extends Fragment
{
    public static final int NO_FLAGS = 0;
    public final TaggedLogger logger = new TaggedLogger(TransStartFragment.class.getSimpleName());

    public FragmentBinding binding;
    public TransResourceViewModel resourceModel;
    public ActivityResultLauncher resultLauncher;
    public String transPath;
    public String transDevice;

    /**
     * The layout passed here must hold every view that onViewCreated looks up, or onViewCreated
     * throws.
     */
    public TransStartFragment() {
        super(R.layout.frag_trans_start_edit);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Bundle.getString returns null when the key is absent, so both fields may be null.
        transPath = requireArguments().getString("path");
        transDevice = requireArguments().getString("device");
        // 同一个对象既是协议也是回调
        StartEditCallback callback = new StartEditCallback();
        // Registration happens in onCreate because activity-result launchers must be registered
        // before the fragment is started.
        resultLauncher = registerForActivityResult(callback, callback);
        // initialize view-model
        TransResourceViewModel model = new ViewModelProvider(this).get(TransResourceViewModel.class);
        resourceModel = model;
        // A resource kept across a configuration change is reused. If creation throws,
        // model.resource stays null and no meta is published from here, so only the toast is shown.
        if (model.resource == null) {
            try {
                // The created resource is stored in the view-model before its meta is published,
                // so the result callback can later reopen it by model.resource.id.
                ResourceDir resource = model.resource = ResourceDir.create();
                // Publishing the meta wakes the observer that onViewCreated registers on
                // resourceLiveData.
                model.resourceLiveData.setValue(resource.meta);
            }
            catch (TransException e) {
                logger.warn("create trans resource fail.");
                logger.error(e.toString());
                // The toast shows the exception's message, and nothing here closes the fragment.
                Toast.makeText(this.requireContext(), e.getMessage(), Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Each lookup first records its id in missingId, so when a view is absent the thrown message
     * names that view. For example, a layout without btn_confirm_send passes the first check and
     * then fails with that id's resource name. Views are wired only after all four are found.
     */
    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        // 逐个查找绑定所需的视图，缺少时报告缺少的编号
        int missingId = R.id.bottom_opt_bar;
        FrameLayout bottomOptBar = (FrameLayout) ViewBindings.findChildViewById(view, R.id.bottom_opt_bar);
        if (bottomOptBar != null) {
            missingId = R.id.btn_confirm_send;
            AppCompatTextView confirmSend = (AppCompatTextView) ViewBindings.findChildViewById(view, R.id.btn_confirm_send);
            if (confirmSend != null) {
                missingId = R.id.opt_layout_start;
                FrameLayout optLayoutStart = (FrameLayout) ViewBindings.findChildViewById(view, R.id.opt_layout_start);
                if (optLayoutStart != null) {
                    missingId = R.id.trans_view;
                    TransResourceView transView = (TransResourceView) ViewBindings.findChildViewById(view,
                            R.id.trans_view);
                    if (transView != null) {
                        RelativeLayout rootLayout = (RelativeLayout) view;
                        // The binding must exist before the click listener is set, because
                        // optLayoutStart is reached through it.
                        binding = new FragmentBinding(rootLayout, bottomOptBar, confirmSend, optLayoutStart, transView);
                        transView.showEmpty = true;
                        transView.completed = true;
                        transView.setCallback(new TaskCallback(this, 9));
                        ((FrameLayout) this.binding.optLayoutStart).setOnClickListener(new ClickDispatcher(this, 5));
                        // observe if resource created
                        this.resourceModel.resourceLiveData.observe(getViewLifecycleOwner(), new TaskDispatcher(this, 6));
                        // Success leaves here; falling through means one of the lookups returned
                        // null.
                        return;
                    }
                }
            }
        }
        // getResourceName turns the numeric id into its full resource name for the message; it
        // throws Resources.NotFoundException if the id is unknown.
        String message = "Missing required view with ID: ".concat(view.getResources().getResourceName(missingId));
        throw new NullPointerException(message);
    }


    /**
     * Acts both as the contract, turning a TransKey into an intent and a result code into a
     * Boolean, and as the callback that receives that Boolean.
     */
    public final class StartEditCallback extends ResultContractAdapter
    {
        @Override
        public final void onActivityResult(Object o) {
            // Only TRUE reloads; a cancelled or failed selector yields FALSE, and the current
            // resource is left in place.
            Boolean result = (Boolean) o;
            if (Boolean.TRUE.equals(result)) {
                // 重新加载资源
                TransStartFragment fragment = TransStartFragment.this;
                try {
                    TransResourceViewModel model = fragment.resourceModel;
                    // Reopening by the current id replaces the view-model's ResourceDir with a
                    // newly opened one for the same id, and republishing its meta notifies the
                    // observer.
                    ResourceDir resource = model.resource = ResourceDir.open(model.resource.id);
                    model.resourceLiveData.setValue(resource.meta);
                }
                catch (TransException e) {
                    fragment.logger.warn("重新加载备份文件失败");
                    fragment.logger.error(e.toString());
                    Toast.makeText(fragment.requireContext(), e.getMessage(), Toast.LENGTH_LONG).show();
                }
            }
        }

        /**
         * Each supported data type maps to its selector activity, and media delegates intent
         * building to MediaSelectActivity.createSelectIntent. Every other intent carries the task
         * id under "edit.time". For example, a TransKey with dataType file and taskId 42 on
         * Android 10 opens FileSelectorV10Activity with edit.time 42.
         */
        @Override
        public final Intent createIntent(Context activity, Object o) {
            TransKey input = (TransKey) o;
            Intent toStart;
            long resourceId = input.taskId;
            if (TransferType.contact.equals(input.dataType)) {
                toStart = new Intent(activity, ContactTransActivity.class);
                toStart.setAction("ContactSelectActivity.action.select");
                toStart.putExtra("edit.time", resourceId);
            }
            else if (TransferType.callLog.equals(input.dataType)) {
                toStart = new Intent(activity, TransCallLogActivity.class);
                toStart.setAction("TransCallLogActivity.action.select");
                toStart.putExtra("edit.time", resourceId);
            }
            else if (TransferType.apk.equals(input.dataType)) {
                toStart = new Intent(activity, ApkTransActivity.class);
                toStart.setAction("ActivityEditorApp.action.edit");
                toStart.putExtra("edit.time", resourceId);
            }
            else if (TransferType.media.equals(input.dataType)) {
                toStart = MediaSelectActivity.createSelectIntent(activity, resourceId);
            }
            else if (TransferType.sms.equals(input.dataType)) {
                toStart = new Intent(activity, SmsSelectActivity.class);
                toStart.setAction("TransSmsActivity.action.select");
                toStart.putExtra("edit.time", resourceId);
            }
            else if (TransferType.file.equals(input.dataType)) {
                // Android 10 (API 29, Q) and later get the V10 selector; both branches use the
                // same action and extra.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
                    toStart = new Intent(activity, FileSelectorV10Activity.class);
                    toStart.setAction("TransFileSelect.action.select");
                    toStart.putExtra("edit.time", resourceId);
                }
                else {
                    toStart = new Intent(activity, FileSelectorActivity.class);
                    toStart.setAction("TransFileSelect.action.select");
                    toStart.putExtra("edit.time", resourceId);
                }
            }
            else {
                // Any other data type, null included, throws instead of launching.
                throw new UnhandledTypeException(0);
            }
            return toStart;
        }

        @Override
        public final Object parseResult(int resultCode, Intent intent) {
            // Only RESULT_OK maps to true; RESULT_CANCELED or any custom code maps to false.
            return resultCode == Activity.RESULT_OK;
        }
    }
}
