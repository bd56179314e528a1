/*
 * Shows a non-cancelable progress dialog while one connection attempt runs from the local device
 * to a scanned remote device. create stores both endpoints as JSON in the arguments, onCreate
 * reads them back, and the dialog closes at once if either one is null. onViewCreated then starts
 * BuildConnection.tryConnect. On success the attempt goes to the activity-scoped HomeViewModel,
 * which waits for the other side's session request; on failure an error is reported and a toast is
 * shown. In both outcomes the dialog dismisses itself, and onDismiss then calls dismissListener if
 * one was set.
 */
package com.quavetia.app.transfer.page.main.home;

import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.ViewModelProvider;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.quavetia.app.transfer.R;
import com.quavetia.app.transfer.bo.ServerInfo;
import com.quavetia.app.transfer.busyness.UmengStatistic;
import com.quavetia.app.transfer.busyness.transfer.build.BuildConnection;
import com.quavetia.app.transfer.errors.ConnectFail;

public class DialogConnecting extends DialogFragment {

  @BindView(R.id.connocting_target_title)
  public TextView vConnectionTitle;

  @BindView(R.id.connecting_status_icon)
  public ImageView vConnectionStatusIcon;

  @BindView(R.id.connecting_status_tip)
  public TextView vConnectionStatusTip;

  public HomeViewModel homeViewModel;
  /**
   * Endpoints rebuilt from the arguments in onCreate; null until then.
   */
  public ServerInfo local, remote;
  /**
   * Optional hook set by the caller; it runs after the dialog's own dismiss handling.
   */
  public DialogInterface.OnDismissListener dismissListener;

  public static DialogConnecting create(ServerInfo local, ServerInfo remote) {
    Bundle bundle = new Bundle();
    // As JSON strings the endpoints live in the arguments, so they come back if the fragment is
    // recreated.
    bundle.putString("local", new Gson().toJson(local));
    bundle.putString("remote", new Gson().toJson(remote));
    DialogConnecting dialog = new DialogConnecting();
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
    // Activity scope lets the handed-over connection outlive this dialog and be seen by other
    // screens of the same activity.
    this.homeViewModel = new ViewModelProvider(requireActivity()).get(HomeViewModel.class);
    Bundle bundle = requireArguments();
    local = new Gson().fromJson(bundle.getString("local"), ServerInfo.class);
    remote = new Gson().fromJson(bundle.getString("remote"), ServerInfo.class);
    // A missing argument or JSON that parses to nothing leaves a null here.
    if (local == null || remote == null) {
      Toast.makeText(requireContext(), "连接请求错误", Toast.LENGTH_SHORT).show();
      this.dismiss();
    }
  }

  @Nullable @Override
  public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
      @Nullable Bundle savedInstanceState) {
    return inflater.inflate(R.layout.dialog_connecting, container, false);
  }

  @Override
  public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // A recreated dialog leaves the first attempt to finish on its own (it reports through the
    // activity-scoped model), so no second attempt is started.
    if (savedInstanceState != null) {
      dismissAllowingStateLoss();
      return;
    }
    ButterKnife.bind(this, view);
    vConnectionTitle.setText(remote.getDevice().toString());
    // Stops any animation left on the icon before the rotating one starts.
    vConnectionStatusIcon.clearAnimation();
    switchViewToConnectBuilding();

    // Read now while the fragment is attached. The error callback may run after the dialog is
    // gone, and getString would throw then.
    String token = getString(R.string.connect_error_token_tip);

    BuildConnection build = new BuildConnection(local, remote);
    // doFinally runs after the success or error callback, so the dialog closes in every outcome;
    // a dialog that is already gone (recreated or finished) is left alone.
    build.tryConnect()
        .doFinally(() -> { if (isAdded()) dismissAllowingStateLoss(); })
        .subscribe(it -> {
          homeViewModel.waitForSessionBuildRequest(build);
          // Uses the application context because the dialog may already be dismissed when this
          // callback runs.
          Toast.makeText(homeViewModel.getApplication(), "连接请求已发出", Toast.LENGTH_SHORT).show();
          // Reports the addresses the connection was actually made over, along with both device
          // brands.
          UmengStatistic.reportConnectSuccess(it.localIp, it.remoteIp,
              local.getDevice().brand, remote.getDevice().brand);
        }, e -> {
          // ConnectFail.gen builds the report from the error and the address lists of both ends.
          UmengStatistic.reportError(ConnectFail.gen(e, local.getIps(), remote.getIps()));
          Toast.makeText(homeViewModel.getApplication(), token, Toast.LENGTH_LONG).show();
        });
  }

  public final void switchViewToConnectBuilding() {
    vConnectionStatusIcon.setImageResource(R.drawable.ic_round_sync_24);
    // One full turn every 1200 ms around the icon's center, repeated without end; the linear
    // interpolator keeps the speed constant.
    RotateAnimation rotate = new RotateAnimation(0, 360,
        Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
    rotate.setDuration(1200);
    rotate.setRepeatMode(Animation.RESTART);
    rotate.setRepeatCount(Animation.INFINITE);
    rotate.setInterpolator(new LinearInterpolator());
    vConnectionStatusIcon.startAnimation(rotate);
    vConnectionStatusTip.setText("正在连接");
    vConnectionStatusTip.setVisibility(View.VISIBLE);
  }

  @Override
  public void onResume() {
    super.onResume();
    // getDialog is null for a fragment not shown as a dialog, and the window setup is skipped
    // then.
    Window window = getDialog() != null ? getDialog().getWindow() : null;
    if (window != null) {
      WindowManager.LayoutParams params = window.getAttributes();
      params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
      params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
      window.setAttributes(params);
      // A transparent window background lets the layout's own background set the dialog's shape;
      // the dim behind it is half strength.
      window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
      window.setDimAmount(0.5f);
    }
    // Back and outside taps cannot close it; it closes through the doFinally in onViewCreated.
    this.setCancelable(false);
  }
}
