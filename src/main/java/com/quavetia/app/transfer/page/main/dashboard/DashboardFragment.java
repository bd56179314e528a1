/*
 * Lists the sessions held by an activity-scoped view model and opens a session screen when a row
 * is tapped. onViewCreated looks up the views, then runs initView before bindModel, because the
 * observer writes into the adapter that initView builds. Each update replaces the adapter's data
 * and shows the empty tip only when there are no sessions. The tip's action asks the host to
 * switch to the home page.
 */
package com.quavetia.app.transfer.page.main.dashboard;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quavetia.app.transfer.MainActivity;
import com.quavetia.app.transfer.R;
import com.quavetia.app.transfer.db.entity.Session;
import com.quavetia.app.transfer.page.session.ActivitySession;
import com.quavetia.app.transfer.ui.RecycleViewDivider;
import com.quavetia.app.transfer.ui.adapter.SimpleAdapter;

public class DashboardFragment extends Fragment {

  public DashboardViewModel dashboardViewModel;

  public RecyclerView vSessionList;

  public View vEmptyTip;

  public TextView vEmptyAction;

  public SimpleAdapter<Session> adapter;

  public static DashboardFragment newInstance() {
    return new DashboardFragment();
  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Scoped to the activity, so any other fragment of the same activity that asks for
    // DashboardViewModel gets this same instance.
    dashboardViewModel = new ViewModelProvider(requireActivity()).get(DashboardViewModel.class);
  }

  @Nullable @Override
  public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
      @Nullable Bundle savedInstanceState) {
    return inflater.inflate(R.layout.fragment_dashboard, container, false);
  }

  @Override
  public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    vSessionList = view.findViewById(R.id.session_list);
    vEmptyTip = view.findViewById(R.id.no_session_tip);
    vEmptyAction = view.findViewById(R.id.no_session_tip_switch_action);
    this.initView();
    this.bindModel();
  }

  public final void initView() {
    adapter = new SimpleAdapter<>(new SessionItemViewHolder.Factory() {
      @Override
      public void onClick(int position, Session vo) {
        // Opens the session screen by the tapped session's id; the position argument is not used.
        ActivitySession.start(requireActivity(), vo.getSessionId());
      }
    });
    vSessionList.setLayoutManager(new LinearLayoutManager(requireContext()));
    vSessionList.setAdapter(adapter);
    // Tells the list that its own size does not change with the number of rows the adapter holds.
    vSessionList.setHasFixedSize(true);
    vSessionList.addItemDecoration(new RecycleViewDivider(0xffbbbbcc, 15));

    vEmptyAction.setOnClickListener(v -> {
      FragmentActivity activity = requireActivity();
      // Only a MainActivity host can switch pages; under any other host the tap does nothing.
      if (activity instanceof MainActivity) {
        ((MainActivity) activity).switchToHomeFrag();
      }
    });
  }

  public final void bindModel() {
    // Passes the view's lifecycle owner rather than the fragment's, which matches the view-bound
    // adapter and tip that the callback writes to.
    dashboardViewModel.observeSession(getViewLifecycleOwner(), sessions -> {
      adapter.setData(sessions);
      // An empty list (size 0) shows the tip. Any session hides it with GONE, so the tip takes no
      // layout space.
      vEmptyTip.setVisibility(sessions.size() == 0 ? View.VISIBLE : View.GONE);
    });
  }
}
