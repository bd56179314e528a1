/*
 * Shows the user's selected apps in a list and marks those missing from the app list that the host
 * activity loads. onCreate gets an activity-scoped AppListViewModel and a fragment-scoped
 * AppSelectViewModel. onViewCreated binds the views and builds the adapter from AppSelectFactory.
 * It then observes selectedApps through AppListObserver.onChanged and subscribes to the activity's
 * load observable, so that AppListObserver.accept fills the package map that AppItemViewHolder
 * reads while binding. The load subscription is disposed in onDestroyView, so no emission reaches
 * the adapter of a destroyed view.
 */
package app.appselect;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.apk.select.AppSelectFragment;
import applist.AppListViewModel;
import app.binding.ApkTaskBinding;
import app.transfer.callback.SessionTask;
import app.session2.ResultDispatcher;

import com.quavetia.app.transfer.R;
import com.quavetia.app.transfer.bo.trans.app.AppInfo;
import com.quavetia.app.transfer.page.trans.zapp.ApkTransActivity;

import androidx.viewbinding.ViewBindings;
import ui.decoration.BindableAdapter;
import ui.decoration.DividerDecoration;
import io.reactivex.disposables.Disposable;

public class ApkTaskFragment extends Fragment {
    /**
     * TAG uses AppSelectFragment's simple name, so log lines from this class appear under that
     * name.
     */
    public static final String TAG = AppSelectFragment.class.getSimpleName();

    /**
     * Set only when all three required child views are found in onViewCreated; AppListObserver
     * reads btnSelectStatus from it.
     */
    public ApkTaskBinding binding;
    public AppListViewModel transferViewModel;
    public AppSelectViewModel selectViewModel;
    /**
     * Lists the selected apps; both AppListObserver callbacks refresh it, so it must exist before
     * either observer is registered.
     */
    public BindableAdapter<AppInfo> adapter;
    /**
     * Holds the handle from the load subscription; it is null when the host is not an
     * ApkTransActivity, and after onDestroyView.
     */
    private Disposable loadDisposable;

    public ApkTaskFragment() {
        super(R.layout.frag_apk_task_view);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The two view models come from different owners: AppListViewModel from requireActivity(),
        // AppSelectViewModel from this fragment.
        ViewModelProvider provider = new ViewModelProvider(this.requireActivity());
        // With the activity as owner, ViewModelProvider returns the same instance to every
        // fragment of that activity; the select model below belongs to this fragment alone.
        this.transferViewModel = provider.get(AppListViewModel.class);

        provider = new ViewModelProvider(this);
        this.selectViewModel = provider.get(AppSelectViewModel.class);
    }

    @Override
    @SuppressLint("NotifyDataSetChanged")
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        // missingId is moved forward before each lookup, so when one returns null the exception
        // names the first absent view; for example, a layout without R.id.operation_bar reports
        // that ID.
        int missingId = R.id.btn_select_status;
        TextView btnSelectStatus = (TextView) ViewBindings.findChildViewById(view, R.id.btn_select_status);
        if (btnSelectStatus != null) {
            missingId = R.id.operation_bar;
            RelativeLayout operationBar = (RelativeLayout) ViewBindings.findChildViewById(view, R.id.operation_bar);
            if (operationBar != null) {
                missingId = R.id.recyclerview;
                RecyclerView recyclerView = (RecyclerView) ViewBindings.findChildViewById(view, R.id.recyclerview);
                if (recyclerView != null) {
                    this.binding = new ApkTaskBinding((RelativeLayout) view, btnSelectStatus, operationBar, recyclerView);

                    // The factory keeps a reference to this fragment, which item holders use to
                    // reach the select view model and the host activity.
                    AppSelectFactory itemFactory = new AppSelectFactory(this);
                    this.adapter = new BindableAdapter<>(itemFactory);
                    ((RecyclerView) binding.rvList).setLayoutManager(new LinearLayoutManager(requireContext()));
                    ((RecyclerView) binding.rvList).setAdapter(this.adapter);
                    ((RecyclerView) binding.rvList).addItemDecoration(new DividerDecoration(0xffC7C7C7, 0));

                    // subscribe
                    this.transferViewModel.appList.observe(getViewLifecycleOwner(), new ResultDispatcher(this, 12));
                    // Both observers use the view lifecycle owner, so they detach when the view is
                    // destroyed and are added again if the view is recreated.
                    this.selectViewModel.selectedApps.observe(getViewLifecycleOwner(), new AppListObserver(this));

                    // Loading starts only inside ApkTransActivity; elsewhere appsByPackage stays
                    // empty and loaded stays false, so no row shows the uninstalled tip.
                    FragmentActivity host = this.getActivity();
                    ApkTransActivity activity = host instanceof ApkTransActivity
                            ? (ApkTransActivity) host : null;
                    if (activity != null) {
                        Disposable disposable = activity.createLoadObservable()
                                .subscribe(new AppListObserver(this), new SessionTask(8, this, activity));
                        // The returned handle is logged here and disposed when the view is destroyed.
                        this.loadDisposable = disposable;
                        Log.d(TAG, "load app list " + disposable.hashCode());
                    }
                    // Returning here skips the exception below, which is reached only when a
                    // lookup failed.
                    return;
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(missingId)));
    }

    @Override
    public void onDestroyView() {
        // Disposing stops a late emission from calling notifyDataSetChanged on an adapter whose
        // RecyclerView is gone; the field is cleared so a second call does nothing.
        if (this.loadDisposable != null) {
            this.loadDisposable.dispose();
            this.loadDisposable = null;
        }
        super.onDestroyView();
    }

}
