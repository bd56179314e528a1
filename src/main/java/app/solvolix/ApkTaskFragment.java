package app.solvolix;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.o_2;
import androidx.fragment.app.u_2;
import androidx.lifecycle.z_2;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.apk.select.SolvoLixFragment;
import applist.AppListViewModel;
import app.binding.ApkTaskBinding;
import app.transfer.callback.SessionTask;
import app.session2.ResultDispatcher;

import com.quavetia.app.transfer.R;
import com.quavetia.app.transfer.bo.trans.app.AppInfo;
import com.quavetia.app.transfer.page.trans.zapp.ApkTransActivity;

import n1.c_2;
import ui.decoration.BindableAdapter;
import ui.decoration.DividerDecoration;

/**
 * Lists apps for selection and marks those whose package is not in the loaded index.
 */
public class ApkTaskFragment extends o_2 {
    /**
     * TAG uses SolvoLixFragment's simple name, so log lines from this class appear under that
     * name.
     */
    public static final String TAG = SolvoLixFragment.class.getSimpleName();

    public ApkTaskBinding binding;
    public AppListViewModel transferViewModel;
    public AppSelectViewModel selectViewModel;
    public BindableAdapter<AppInfo> adapter;

    public ApkTaskFragment() {
        super(R.layout.frag_apk_task_view);
    }

    @Override
    public final void z(Bundle savedInstanceState) {
        super.z(savedInstanceState);

        // The two view models come from different owners: AppListViewModel from U(),
        // AppSelectViewModel from this fragment.
        z_2 provider = new z_2(this.U());
        this.transferViewModel = provider.a(AppListViewModel.class);

        provider = new z_2(this);
        this.selectViewModel = provider.a(AppSelectViewModel.class);
    }

    @Override
    @SuppressLint("NotifyDataSetChanged")
    public final void M(View view) {
        // missingId always names the view being looked up, so the exception reports the first
        // absent one.
        int missingId = R.id.btn_select_status;
        TextView btnSelectStatus = (TextView) c_2.H(view, R.id.btn_select_status);
        if (btnSelectStatus != null) {
            missingId = R.id.operation_bar;
            RelativeLayout operationBar = (RelativeLayout) c_2.H(view, R.id.operation_bar);
            if (operationBar != null) {
                missingId = R.id.recyclerview;
                RecyclerView recyclerView = (RecyclerView) c_2.H(view, R.id.recyclerview);
                if (recyclerView != null) {
                    // The binding is created only when all three views exist; otherwise the method
                    // throws below.
                    this.binding = new ApkTaskBinding((RelativeLayout) view, btnSelectStatus, operationBar, recyclerView);

                    AppSelectFactory itemFactory = new AppSelectFactory(this);
                    this.adapter = new BindableAdapter<>(itemFactory);
                    ((RecyclerView) binding.rvList).setLayoutManager(new LinearLayoutManager(W()));
                    ((RecyclerView) binding.rvList).setAdapter(this.adapter);
                    ((RecyclerView) binding.rvList).g(new DividerDecoration(0xffC7C7C7, 0));

                    // subscribe
                    this.transferViewModel.appList.e(this, new ResultDispatcher(this, 12));
                    // This observer also refreshes the adapter and status text whenever the
                    // selection changes.
                    this.selectViewModel.selectedApps.e(this, new AppListObserver(this));

                    u_2 host = this.f();
                    ApkTransActivity activity = host instanceof ApkTransActivity
                            ? (ApkTransActivity) host : null;
                    // The app list is loaded only when the host is an ApkTransActivity; otherwise
                    // loaded stays false and no row is marked uninstalled.
                    if (activity != null) {
                        ob.e_2 disposable = activity.createLoadObservable()
                                .j(new AppListObserver(this), new SessionTask(8, this, activity));
                        // The returned handle is only logged here.
                        Log.d(TAG, "load app list " + disposable.hashCode());
                    }
                    return;
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(missingId)));
    }

}
