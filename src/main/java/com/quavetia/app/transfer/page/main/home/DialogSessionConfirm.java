/*
 * Asks the user whether to accept a pending session for the connection held in
 * HomeViewModel.sessionBuilding. The view observes that value, and for each non-null connection it
 * shows the remote device and switches to the confirm look with the option bar. Cancel tells the
 * current connection to refuse; confirm calls requestSession and shows a toast with the outcome.
 * onDismiss calls dismissListener when one is set.
 */
package com.quavetia.app.transfer.page.main.home;

import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.ViewModelProvider;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.quavetia.app.transfer.R;
import com.quavetia.app.transfer.busyness.transfer.build.BuildConnection;

public class DialogSessionConfirm extends DialogFragment {

  @BindView(R.id.connocting_target_title)
  public TextView vConnectionTitle;

  @BindView(R.id.connecting_status_icon)
  public ImageView vConnectionStatusIcon;

  @BindView(R.id.connecting_status_tip)
  public TextView vConnectionStatusTip;

  @BindView(R.id.opt_bar)
  public LinearLayout vOptBar;

  @BindView(R.id.opt_cancel)
  public TextView vOptCancel;

  @BindView(R.id.opt_sure)
  public TextView vOptSure;

  public HomeViewModel homeViewModel;
  public DialogInterface.OnDismissListener dismissListener;

  /**
   * No arguments are needed because the connection comes from the shared view model.
   */
  public static DialogSessionConfirm create() {
    Bundle bundle = new Bundle();
    DialogSessionConfirm dialog = new DialogSessionConfirm();
    dialog.setArguments(bundle);
    return dialog;
  }

  @Override
  public void onDismiss(@NonNull DialogInterface dialog) {
    super.onDismiss(dialog);
    if (dismissListener != null) {
      dismissListener.onDismiss(dialog);
    }
  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Activity scope gives this dialog the same model, and so the same sessionBuilding value, that
    // DialogConnecting hands its connection to.
    this.homeViewModel = new ViewModelProvider(requireActivity()).get(HomeViewModel.class);
  }

  @Nullable @Override
  public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    return inflater.inflate(R.layout.dialog_session_confirm, container, false);
  }

  @Override
  public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    ButterKnife.bind(this, view);
    homeViewModel.sessionBuilding.observe(getViewLifecycleOwner(), connection -> {
      // A null value leaves the view as laid out.
      if (connection == null) return;
      vConnectionTitle.setText(connection.remote.getDevice().toString());
      // Clears any animation still running on the icon view before the static arrow is shown.
      vConnectionStatusIcon.clearAnimation();
      switchViewToConnectConfirm(connection);
    });
  }

  @OnClick({R.id.opt_cancel, R.id.opt_sure})
  public void onViewClick(View v) {
    Log.d("FocusConnectionDialog", "on view clicked: " + v.getId());
    switch (v.getId()) {
      case R.id.opt_cancel: {
        // Acts on whatever connection the model holds at click time, which may differ from the one
        // last drawn.
        homeViewModel.sessionBuilding.getValue().refuseBuildConnection();
        break;
      }
      case R.id.opt_sure: {
        homeViewModel.sessionBuilding.getValue().requestSession()
            .subscribe(it -> {
              // The result may arrive after the dialog has detached; getContext is null then and
              // the toast is skipped.
              if (getContext() == null) return;
              Toast.makeText(getContext(), "创建会话成功", Toast.LENGTH_SHORT).show();
            }, e -> {
              if (getContext() == null) return;
              Toast.makeText(getContext(), "创建会话失败", Toast.LENGTH_SHORT).show();
            });
        break;
      }
      default: break;
    }
  }

  public final void switchViewToConnectConfirm(BuildConnection connection) {
    vConnectionStatusIcon.setImageResource(R.drawable.ic_round_arrow_forward_ios_24);
    // Shows the choice buttons and removes the status text from the layout.
    vOptBar.setVisibility(View.VISIBLE);
    vConnectionStatusTip.setVisibility(View.GONE);
  }

  @Override
  public void onResume() {
    super.onResume();
    Window window = getDialog() != null ? getDialog().getWindow() : null;
    if (window != null) {
      WindowManager.LayoutParams params = window.getAttributes();
      params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
      params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
      window.setAttributes(params);
      window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
      window.setDimAmount(0.5f);
    }
    // Back and outside taps cannot close it, so the user has to answer through the option bar.
    this.setCancelable(false);
  }
}
