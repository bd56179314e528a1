/*
 * Fragment screen for the end of a transfer task. onCreate reads the task id argument, gets an
 * activity-scoped WifiP2pViewModel and a fragment-scoped TransferViewModel, connects a media
 * scanner and opens the task. onViewCreated then binds the views, maps statuses to panels, sets
 * texts and listeners, and registers observers. Because onCreate runs before onViewCreated, both
 * models are set before the views read them. The callback classes work through this fragment's
 * public fields (views, endModel, taskModel, viewMap, scanConnection), and onDestroy disconnects
 * the scanner.
 */
package app.transfer.save;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.os.BaseBundle;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.lifecycle.ViewModelProvider;

import com.quavetia.app.transfer.R;
import com.quavetia.app.transfer.widget.TransActionView;
import com.quavetia.app.transfer.widget.TransResourceView;

import java.util.HashMap;
import java.util.Objects;

import app.binding.TransTaskEndBinding;
import transfer.error.TransException;
import app.util.logging.TaggedLogger;
import app.transfer.task.TransTaskDir;
import app.transfer.types.TaskStatus;
import androidx.viewbinding.ViewBindings;
import app.ui2.ResultCallback;
import app.ui2.WifiP2pViewModel;

public class TransTaskEndFragment
        extends androidx.fragment.app.Fragment {

    /**
     * Shared logger, also used by MediaScanListener and the connection callback.
     */
    public static final TaggedLogger
            LOG = new TaggedLogger(TransTaskEndFragment.class.getSimpleName());
    public final MediaScanListener scanListener = new MediaScanListener();
    /**
     * Keyed by TaskStatus and filled in onViewCreated; the status observer reads it to toggle
     * panel visibility.
     */
    public final HashMap viewMap = new HashMap();
    public TransTaskEndBinding views;
    // 界面所需的数据
    public TransferViewModel endModel;
    public WifiP2pViewModel taskModel;
    /**
     * Read from the "task.id" argument in onCreate; getLong gives 0 when the key is absent.
     */
    public long taskId;
    /**
     * Set only when the attaching context implements ResultCallback; it stays null otherwise and
     * is cleared on detach.
     */
    public ResultCallback host;
    /**
     * Created and connected in onCreate and disconnected in onDestroy; TransferWorker hands it to
     * MediaSaver.
     */
    public MediaScannerConnection scanConnection;

    public TransTaskEndFragment() {
        // Passing the layout to the superclass constructor lets the Fragment inflate it itself.
        super(R.layout.frag_trans_task_end);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof ResultCallback) {
            host = (ResultCallback) context;
        } else {
            final String tip = "未实现扫码功能";
            Toast.makeText(context, tip, Toast.LENGTH_SHORT)
                    .show();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // id always holds the view being looked up, so the exception at the end names the first
        // missing view; if complete_tip is absent, the message names complete_tip.
        int id = R.id.bottom_opt_bar;
        final FrameLayout bottomOptBar = (FrameLayout) ViewBindings.findChildViewById(view, R.id.bottom_opt_bar);
        if (bottomOptBar != null) {
            id = R.id.complete_tip;
            final AppCompatTextView completeTip =
                    (AppCompatTextView) ViewBindings.findChildViewById(view, R.id.complete_tip);
            if (completeTip != null) {
                id = R.id.status_layout_com_s;
                final RelativeLayout completeLayout =
                        (RelativeLayout) ViewBindings.findChildViewById(view, R.id.status_layout_com_s);
                if (completeLayout != null) {
                    id = R.id.status_layout_disconnect;
                    final TransActionView disconnectView =
                            (TransActionView) ViewBindings.findChildViewById(view, R.id.status_layout_disconnect);
                    if (disconnectView != null) {
                        id = R.id.status_layout_doing;
                        final TransActionView doingView =
                                (TransActionView) ViewBindings.findChildViewById(view, R.id.status_layout_doing);
                        if (doingView != null) {
                            id = R.id.status_layout_wait;
                            final TransActionView waitView =
                                    (TransActionView) ViewBindings.findChildViewById(view, R.id.status_layout_wait);
                            if (waitView != null) {
                                id = R.id.trans_task_view;
                                final TransResourceView taskView =
                                        (TransResourceView) ViewBindings.findChildViewById(view, R.id.trans_task_view);
                                if (taskView != null) {
                                    // The binding is built only after all seven child views have
                                    // been found.
                                    views = new TransTaskEndBinding((RelativeLayout) view, bottomOptBar,
                                            completeTip, completeLayout, disconnectView, doingView, waitView,
                                            taskView);
                                    final HashMap map = viewMap;
                                    // Only these four statuses get a panel; any other status
                                    // leaves all of them hidden.
                                    map.put(TaskStatus.disconnect, disconnectView);
                                    map.put(TaskStatus.wait, (TransActionView) views.statusLayoutWait);
                                    map.put(TaskStatus.doing, (TransActionView) views.statusLayoutDoing);
                                    map.put(TaskStatus.completeSuccess, (RelativeLayout) views.statusLayoutComS);
                                    // The disconnect panel's texts are fixed here; the wait
                                    // panel's texts are set later by the status observer.
                                    final String disconnectTitle = getString(R.string.tip_end_disconnect);
                                    final String disconnectMsg = getString(R.string.tip_end_disconnect_msg);
                                    final String disconnectButton = getString(R.string.tip_end_disconnect_action);
                                    ((TransActionView) views.statusLayoutDisconnect)
                                            .setTexts(disconnectTitle, disconnectMsg, disconnectButton);
                                    ((TransActionView) views.statusLayoutDisconnect)
                                            .setTitleColor(true);
                                    ((TransActionView) views.statusLayoutDisconnect)
                                            .bindAction(true, new TransResultListener(this, 0));

                                    ((TransActionView) views.statusLayoutWait)
                                            .bindAction(true, new TaskEndActionCallback(this, 0));

                                    // The doing panel's button uses TaskEndConnectionCallback type
                                    // 0, which detaches and closes the connection.
                                    final String doingTitle = getString(R.string.tip_doing);
                                    final String doingMsg = getString(R.string.tip_end_doing_msg);
                                    final String doingButton = getString(R.string.tip_doing_action);
                                    ((TransActionView) views.statusLayoutDoing)
                                            .setTexts(doingTitle, doingMsg, doingButton);
                                    ((TransActionView) views.statusLayoutDoing)
                                            .bindAction(false, new TaskEndConnectionCallback(this, 0));

                                    ((TransResourceView) views.transTaskView)
                                            .setCallback(new TransResultListener(this, 1));
                                    final TransResourceView resourceView = (TransResourceView) views.transTaskView;
                                    // The resource view is first drawn from an already opened
                                    // session; without one it gets a null resource.
                                    final TransTaskDir session = endModel.session;
                                    if (session != null) {
                                        resourceView.updateProgress(session.progress.getItems());
                                    }
                                    resourceView.setResource(session != null ? session.resource.meta : null);

                                    // Every observer uses the view lifecycle as its owner, and each
                                    // callback's type selects its branch. The same classes are
                                    // built with different types for each live value.
                                    final TaskEndActionCallback callback = new TaskEndActionCallback(this, 1);
                                    endModel.percentLive.observe(getViewLifecycleOwner(), callback);
                                    final TaskEndConnectionCallback connectionCallback =
                                            new TaskEndConnectionCallback(this, 1);
                                    endModel.stateText.observe(getViewLifecycleOwner(), connectionCallback);
                                    final TransResultListener progressCallback = new TransResultListener(this, 2);
                                    endModel.progressLive.observe(getViewLifecycleOwner(), progressCallback);
                                    final TaskEndActionCallback statusCallback = new TaskEndActionCallback(this, 2);
                                    endModel.stateLive.observe(getViewLifecycleOwner(), statusCallback);
                                    final TaskEndConnectionCallback liveCallback =
                                            new TaskEndConnectionCallback(this, 2);
                                    // The connection comes from the activity-scoped model, so the
                                    // observer filters it down to this task.
                                    taskModel.connectionLiveData.observe(getViewLifecycleOwner(), liveCallback);
                                    final TransResultListener permissionObSession = new TransResultListener(this, 3);
                                    taskModel.permissionLiveData.observe(getViewLifecycleOwner(), permissionObSession);
                                    return;
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when a required view is missing.
        final String resourceName = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment must be created with arguments; requireNonNull throws otherwise.
        final BaseBundle arguments = Objects.requireNonNull(this.getArguments());
        taskId = arguments.getLong("task.id");
        // taskModel comes from the provider built on requireActivity(), while endModel comes from
        // one built on this fragment. The connection data is therefore kept apart from the
        // per-screen transfer state.
        taskModel = new ViewModelProvider(requireActivity())
                .get(WifiP2pViewModel.class);
        endModel = new ViewModelProvider(this).get(TransferViewModel.class);
        scanConnection = new MediaScannerConnection(
                requireContext(),
                scanListener
        );
        // Connected here so the scanner is ready before any save runs; onDestroy disconnects it.
        scanConnection.connect();
        try {
            // A TransException is shown as a long toast instead of being rethrown, so the fragment
            // still goes on to build its view.
            endModel.open(taskId);
        } catch (TransException e) {
            LOG.warn("加载任务失败");
            Toast.makeText(requireContext(), e.getMessage(), Toast.LENGTH_LONG)
                    .show();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        final MediaScannerConnection connection = scanConnection;
        // Guards against onDestroy running without onCreate having created the scanner.
        if (connection != null) {
            connection.disconnect();
        }
    }

    @Override
    public void onDetach() {
        // The host reference is dropped before the context goes away.
        host = null;
        super.onDetach();
    }

}
