/*
 * Editor screen that shows a transfer resource and forwards user actions to its host. onAttach
 * keeps the host if the context implements UserCallback. onCreate gets the activity-scoped
 * TransferViewModel and the fragment-scoped EditorViewModel, then creates or reads the resource.
 * onViewCreated binds the views and observes both models, so it depends on onCreate having set
 * them first. onDetach clears editorHost, which is why these callbacks check it for null.
 */
package editor;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import app.binding.FragmentBinding;
import app.click.ClickHandler;

import com.quavetia.app.transfer.R;
import com.quavetia.app.transfer.widget.TransResourceView;

import app.dialog.TransferViewModel;
import app.dialog.UserCallback;
import transfer.error.TransException;
import app.util.logging.TaggedLogger;
import app.session2.ResultDispatcher;
import app.transfer.task.ResourceDir;
import app.transfer.types.TransferType;
import androidx.viewbinding.ViewBindings;

public class TransStartEditFragment extends Fragment {

    /**
     * Means "no task". It is the default for the "srcTask" argument and the id reported when no
     * resource exists.
     */
    public static final int NO_TASK_ID = 0;

    public final TaggedLogger logger;
    public final TransResourceView.OnTypeClickListener resourceCallback;

    public FragmentBinding binding;
    public EditorViewModel editorModel;
    public TransferViewModel sessionModel;

    public UserCallback editorHost;

    public TransStartEditFragment() {
        super(R.layout.frag_trans_start_edit);
        logger = new TaggedLogger(TransStartEditFragment.class.getSimpleName());
        // Reports the clicked type to the host with the current resource id, or NO_TASK_ID if
        // newResource failed and left no resource.
        resourceCallback = new TransResourceView.OnTypeClickListener() {
            @Override
            public final void onTypeClick(TransferType type) {
                if (editorHost != null) {
                    ResourceDir dir = editorModel.resource;
                    editorHost.onProgress(dir != null ? dir.id : NO_TASK_ID, type);
                } else {
                    logger.debug("editor activity not attach");
                }
            }
        };
    }


    @Override
    public final void onDetach() {
        this.editorHost = null;
        super.onDetach();
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        // id of the view being looked up, reported if it is missing
        int missingId = R.id.bottom_opt_bar;
        // Each step sets missingId before its lookup, so a missing view falls through to the
        // exception naming exactly that id. For example, finding bottom_opt_bar but not
        // btn_confirm_send reports btn_confirm_send.
        FrameLayout bottomOptBar = (FrameLayout) ViewBindings.findChildViewById(view, R.id.bottom_opt_bar);
        if (bottomOptBar != null) {
            missingId = R.id.btn_confirm_send;
            AppCompatTextView btnConfirmSend = (AppCompatTextView) ViewBindings.findChildViewById(view, R.id.btn_confirm_send);
            if (btnConfirmSend != null) {
                missingId = R.id.opt_layout_start;
                FrameLayout optLayoutStart = (FrameLayout) ViewBindings.findChildViewById(view, R.id.opt_layout_start);
                if (optLayoutStart != null) {
                    missingId = R.id.trans_view;
                    TransResourceView transView = (TransResourceView) ViewBindings.findChildViewById(view, R.id.trans_view);
                    if (transView != null) {
                        binding = new FragmentBinding((RelativeLayout) view, bottomOptBar, btnConfirmSend, optLayoutStart, transView);

                        transView.showEmpty = true;
                        transView.completed = true;
                        transView.setCallback(resourceCallback);

                        ((FrameLayout) binding.optLayoutStart).setOnClickListener(new ClickHandler(this, 9));

                        // All observers use the view lifecycle as lifecycle owner. sessionModel and
                        // editorModel must already be set, as onCreate does.
                        sessionModel.durationData.observe(getViewLifecycleOwner(), new ResultDispatcher(this, 9));

                        // SessionObserver casts statusData values to ProgressSegment, and
                        // ResourceObserver casts resourceLiveData values to TransResource. Using
                        // the view lifecycle owner detaches both observers when the view is
                        // destroyed.
                        sessionModel.statusData.observe(getViewLifecycleOwner(), new SessionObserver(this));
                        editorModel.resourceLiveData.observe(getViewLifecycleOwner(), new ResourceObserver(this));
                        return;
                    }
                }
            }
        }
        // Reached only when some lookup returned null. getResourceName turns the id into its
        // resource name for the message.
        String resourceName = view.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing "srcTask" argument yields NO_TASK_ID, which selects creating a new resource.
        // requireArguments throws if the fragment has no arguments at all.
        long taskId = requireArguments().getLong("srcTask", NO_TASK_ID);

        // Scoped to requireActivity() rather than to this fragment, unlike editorModel.
        sessionModel = new ViewModelProvider(requireActivity()).get(TransferViewModel.class);
        // Scoped to this fragment, so its onCleared, which deletes the resource directory, runs
        // when the fragment is finally destroyed.
        editorModel = new ViewModelProvider(this).get(EditorViewModel.class);
        if (taskId == NO_TASK_ID) {
            try {
                editorModel.newResource();
            } catch (TransException e) {
                logger.warn("create trans resource fail.");
                logger.debug(e.toString());
                Toast.makeText(this.requireContext(), e.getMessage(), Toast.LENGTH_LONG).show();
            }

        } else {
            editorModel.readResource(taskId);
        }
    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        // Without a UserCallback host, editorHost stays null and the callbacks above log or toast
        // instead of forwarding.
        if (context instanceof UserCallback) {
            editorHost = (UserCallback) context;
        } else {
            Toast.makeText(context, "未实现编辑功能", Toast.LENGTH_SHORT).show();
        }
    }

}
