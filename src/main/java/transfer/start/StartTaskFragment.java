/*
 * Shows one transfer task. onCreate reads the task id from the arguments, opens the task directory
 * into a fragment-scoped TransTaskViewModel and fetches the activity-scoped TransferViewModel.
 * onViewCreated then binds the views by hand, maps each ConnectionStatus to the view that
 * represents it, and subscribes observers to both models. Those observers (state, progress, paths,
 * resource, session profile and session status) hold this fragment and read its public fields
 * directly. Tapping a resource type opens a display activity for that type with the task id.
 * Because the observers use getViewLifecycleOwner, they stop when the view is destroyed.
 */
package transfer.start;

import app.binding.StartTaskBinding;

import android.content.Context;
import android.content.Intent;
import android.os.BaseBundle;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import app.click.ClickHandler;
import app.dialog.TransferViewModel;
import app.dialog.UserCallback;
import app.dialog2.MessageDialogFragment;
import app.session2.TaskDispatcher;
import app.transfer.ipc.ISessionService;
import app.transfer.task.TransTaskDir;
import app.transfer.types.ConnectionStatus;
import app.transfer.types.TransferType;
import app.util.logging.TaggedLogger;

import com.quavetia.app.transfer.R;
import com.quavetia.app.transfer.page.trans.zapp.ApkTransActivity;
import com.quavetia.app.transfer.page.trans.zcall.TransCallLogActivity;
import com.quavetia.app.transfer.page.trans.zcontact.ContactTransActivity;
import com.quavetia.app.transfer.page.trans.zfile.TransFileActivity;
import com.quavetia.app.transfer.page.trans.zmedia.display.MediaDisplayActivity;
import com.quavetia.app.transfer.page.trans.zsms.display.TransSmsDisplayActivity;
import com.quavetia.app.transfer.widget.TransActionView;
import com.quavetia.app.transfer.widget.TransResourceView;

import transfer.error.TransException;

import java.util.HashMap;
import java.util.Objects;
import androidx.viewbinding.ViewBindings;

public class StartTaskFragment extends Fragment {

    public static final int DEFAULT_CODE = 0;

    public final TaggedLogger logger = new TaggedLogger(StartTaskFragment.class.getSimpleName());
    /**
     * Set only at the end of a successful lookup in onViewCreated; the observers dereference it
     * without null checks.
     */
    public StartTaskBinding binding;
    /**
     * The host activity when it implements UserCallback, otherwise null. It is cleared in
     * onDetach, and TaskActionHandler then skips its action.
     */
    public UserCallback listener;
    /**
     * Activity-scoped, so the same instance comes back to anything asking this activity's
     * provider; its profileData supplies the session service.
     */
    public TransferViewModel sessionViewModel;

    //
    // task info
    //
    public final HashMap<ConnectionStatus, View> stateViews = new HashMap<>();
    /**
     * Created in onCreate(). The observers registered in onViewCreated() all dereference it, so it must exist before
     * the view is bound.
     */
    public TransTaskViewModel taskModel;
    /**
     * Latest session service from profileData, written by TaskActionHandler.onChanged. It is null
     * until one arrives, and both action handlers do nothing while it is null.
     */
    public ISessionService session;
    /**
     * Maps a tapped TransferType to the display activity for that type and passes along the
     * current task id.
     */
    public final TransResourceView.OnTypeClickListener resourceCallback = new TransResourceView.OnTypeClickListener() {

        @Override
        public final void onTypeClick(TransferType type) {
            Intent intent = null;
            // Read at tap time, so it is the id set in onCreate, which is -1 when the arguments
            // lacked it.
            long taskId = taskModel.taskId;
            if (TransferType.contact.equals(type)) {
                Context context = requireContext();
                int code = ContactTransActivity.DEFAULT_CODE;
                intent = new Intent(context, ContactTransActivity.class)
                        .setAction("ContactSelectActivity.action.view.display");
                intent.putExtra("task.id", taskId);

            } else if (TransferType.sms.equals(type)) {
                // SMS is the one type built through the activity's own factory rather than an
                // explicit action and "task.id" extra here.
                intent = TransSmsDisplayActivity.createDisplayIntent(requireContext(), taskId);

            } else if (TransferType.callLog.equals(type)) {
                Context context = requireContext();
                int code = TransCallLogActivity.DEFAULT_CODE;
                intent = new Intent(context, TransCallLogActivity.class)
                        .setAction("TransCallLogActivity.action.view.display");
                intent.putExtra("task.id", taskId);

            } else if (TransferType.apk.equals(type)) {
                Context context = requireContext();
                int code = ApkTransActivity.DEFAULT_CODE;
                intent = new Intent(context, ApkTransActivity.class)
                        .setAction("ActivityEditorApp.action.view.display");
                intent.putExtra("task.id", taskId);

            } else if (TransferType.media.equals(type)) {

                Context context = requireContext();
                int code = MediaDisplayActivity.DEFAULT_CODE;
                intent = new Intent(context, MediaDisplayActivity.class);
                intent.putExtra("task.id", taskId);
                intent.setAction("MediaTransActivity.action.view.display");

            } else if (TransferType.file.equals(type)) {

                Context context = requireContext();
                int code = TransFileActivity.DEFAULT_CODE;
                intent = new Intent(context, TransFileActivity.class)
                        .setAction("TransFileActivity.action.view.display");
                intent.putExtra("task.id", taskId);
            }
            // A type with no branch leaves intent null, and the tap is ignored.
            if (null != intent) {
                startActivity(intent);
            }
        }
    };

    public StartTaskFragment() {
        // The Fragment base class inflates this layout, and onViewCreated receives its root.
        super(R.layout.frag_trans_start_task);
    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        // Without UserCallback the fragment still works, but the action in TaskActionHandler
        // becomes a no-op.
        if (context instanceof UserCallback)
            listener = (UserCallback) context;
        else
            logger.debug("未实现重连分享功能");
    }

    //
    // Fragment lifecycle
    //
    @Override
    public final void onDetach() {
        // TaskActionHandler null-checks listener, so an action that arrives after detach is
        // ignored rather than calling the old activity.
        listener = null;
        super.onDetach();
    }

    //
    // Fragment lifecycle
    //
    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        // i always holds the id currently being looked up, so the exception at the end names the
        // first view that was missing.
        int i = R.id.bottom_opt_bar;
        // Each lookup is nested inside the previous one's null check, and any null falls through
        // to the throw below.
        FrameLayout bottomOptBar = (FrameLayout) ViewBindings.findChildViewById(view, R.id.bottom_opt_bar);
        if (bottomOptBar != null) {
            i = R.id.btn_start_resend;
            AppCompatTextView btnStartResend = (AppCompatTextView) ViewBindings.findChildViewById(view, R.id.btn_start_resend);
            if (btnStartResend != null) {
                i = R.id.status_layout_complete_fail;
                TransActionView statusLayoutCompleteFail = (TransActionView) ViewBindings.findChildViewById(view, R.id.status_layout_complete_fail);
                if (statusLayoutCompleteFail != null) {
                    i = R.id.status_layout_complete_success;
                    FrameLayout statusLayoutCompleteSuccess = (FrameLayout) ViewBindings.findChildViewById(view, R.id.status_layout_complete_success);
                    if (statusLayoutCompleteSuccess != null) {
                        i = R.id.status_layout_complete_success_tip;
                        AppCompatTextView statusLayoutCompleteSuccessTip = (AppCompatTextView) ViewBindings.findChildViewById(view, R.id.status_layout_complete_success_tip);
                        if (statusLayoutCompleteSuccessTip != null) {
                            i = R.id.status_layout_connected;
                            TransActionView statusLayoutConnected = (TransActionView) ViewBindings.findChildViewById(view, R.id.status_layout_connected);
                            if (statusLayoutConnected != null) {
                                i = R.id.status_layout_dis_connect;
                                FrameLayout statusLayoutDisConnect = (FrameLayout) ViewBindings.findChildViewById(view, R.id.status_layout_dis_connect);
                                if (statusLayoutDisConnect != null) {
                                    i = R.id.trans_view;
                                    TransResourceView transView = (TransResourceView) ViewBindings.findChildViewById(view, R.id.trans_view);
                                    if (transView != null) {
                                        // The root view must be a RelativeLayout, or this cast
                                        // throws.
                                        this.binding = new StartTaskBinding((RelativeLayout) view, bottomOptBar, btnStartResend, statusLayoutCompleteFail, statusLayoutCompleteSuccess, statusLayoutConnected, statusLayoutDisConnect, transView);

                                        String title = getString(R.string.tip_complete_fail);
                                        String msg = getString(R.string.tip_complete_fail_msg);
                                        String btn = getString(R.string.tip_complete_fail_action);
                                        TransActionView trans = (TransActionView) binding.completeFailView;
                                        // Presets the failure texts; TransStateObserver replaces
                                        // the message with one holding the failure count when
                                        // completeFail arrives.
                                        trans.setTexts(title, msg, btn);
                                        ((TransActionView) binding.completeFailView).bindAction(true, new TaskActionHandler(this));
                                        ((TransActionView) binding.connectedView).bindAction(false, new TransEventObserver(this, 0));
                                        // waitStart and doing share connectedView, which is why
                                        // TransStateObserver hides every view before showing the
                                        // mapped one.
                                        this.stateViews.put(ConnectionStatus.disConnect, (FrameLayout) binding.disConnectLayout);
                                        this.stateViews.put(ConnectionStatus.waitStart, (TransActionView) binding.connectedView);
                                        this.stateViews.put(ConnectionStatus.doing, (TransActionView) binding.connectedView);
                                        this.stateViews.put(ConnectionStatus.completeSuccess, binding.completeSuccessLayout);
                                        this.stateViews.put(ConnectionStatus.completeFail, (TransActionView) binding.completeFailView);
                                        binding.bottomOptBar.setOnClickListener(new ClickHandler(this, 10));
                                        ((TransResourceView) binding.transView).setCallback(resourceCallback);

                                        // task
                                        this.taskModel.stateLiveData.observe(getViewLifecycleOwner(), new TransStateObserver(this));
                                        // Progress starts at -1, and TransEventObserver draws only
                                        // positive values, so nothing is drawn before real
                                        // progress arrives.
                                        this.taskModel.progressLiveData.observe(getViewLifecycleOwner(), new TransEventObserver(this, 1));
                                        this.taskModel.pathsLiveData.observe(getViewLifecycleOwner(), new TaskDispatcher(this, 11));
                                        this.taskModel.resourceLiveData.observe(getViewLifecycleOwner(), new ResourceObserver(this));
                                        // session
                                        this.sessionViewModel.profileData.observe(getViewLifecycleOwner(), new TaskActionHandler(this));
                                        // Kind 2 takes the default branch of TransEventObserver,
                                        // which rebinds or unbinds the task server when this
                                        // task's session opens or closes.
                                        this.sessionViewModel.statusData.observe(getViewLifecycleOwner(), new TransEventObserver(this, 2));
                                        // Returning here skips the throw that reports a missing
                                        // view.
                                        return;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when a lookup returned null; getResourceName turns i into a readable
        // resource name for the message.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This model is scoped by requireActivity(), while the task model below is scoped by this fragment.
        this.sessionViewModel = new ViewModelProvider(requireActivity()).get(TransferViewModel.class);
        // load bundle task
        BaseBundle bundle = getArguments();
        // The fragment must be created with arguments; if they are missing, a NullPointerException
        // is thrown here.
        Objects.requireNonNull(bundle);
        // -1 is the fallback when the key is absent, and it is still passed to TransTaskDir.open.
        long taskId = bundle.getLong("task.id", -1);
        // Fragment-scoped, so it lives as long as this fragment's ViewModelStore and is cleared
        // with it.
        this.taskModel = new ViewModelProvider(this).get(TransTaskViewModel.class);
        try {
            // taskId is stored before opening, so it is set even when open throws.
            taskModel.taskId = taskId;
            taskModel.taskHandle = TransTaskDir.open(taskId);
            // setValue fits because onCreate runs on the main thread. ResourceObserver still
            // receives this value later, since LiveData delivers the latest value to a new
            // observer.
            taskModel.resourceLiveData.setValue(taskModel.taskHandle.resource.meta);
            // Computes the first ConnectionStatus. No server is bound yet, so the result is
            // disConnect, completeFail or completeSuccess.
            taskModel.updateState();
        } catch (TransException e) {
            logger.debug("load task fail");
            logger.errorWithThrowable("trans exception", e);
            // The dialog's dismissal goes through kind 0, which finishes via requireActivity().
            MessageDialogFragment fragment = MessageDialogFragment.newInstance(0, e.getMessage());
            fragment.dismissListener = new DismissFinishListener(this, 0);
            // The dialog is added to the parent fragment manager under the tag "error".
            fragment.show(getParentFragmentManager(), "error");
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
    }
}
