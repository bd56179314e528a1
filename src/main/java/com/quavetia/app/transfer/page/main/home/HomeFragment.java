/*
 * Main connection screen: it shows this device's connection info as a QR code, scans another
 * device's code and starts a connection to it. Outgoing data goes from ServerInfo to JSON, to
 * UTF-8 bytes, through SecurityUtil.aesEncode, then to base64 text in the QR code.
 * onActivityResult undoes a scanned code in reverse order. A decoded ServerInfo becomes the
 * model's connect target, which swaps the local-info panel for the found-device panel. Starting
 * the connection opens DialogConnecting and clears the target. The view model is shared with the
 * activity, so the dialogs and this page see the same state.
 */
package com.quavetia.app.transfer.page.main.home;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.quavetia.app.base.page.capture.CaptureActivity2;
import com.quavetia.app.base.ui.ErrorMessageDialog;
import com.quavetia.app.base.utils.Logger;
import app.util.QrCodeGenerator;
import com.quavetia.app.transfer.R;
import com.quavetia.app.transfer.bo.ServerInfo;
import com.quavetia.app.transfer.busyness.UmengStatistic;
import com.quavetia.app.transfer.page.uc.UseGuideActivity;
import com.quavetia.app.transfer.page.uc.WifiShareActivity;
import com.quavetia.app.transfer.utils.SecurityUtil;

import java.nio.charset.StandardCharsets;

public class HomeFragment extends Fragment {

  @BindView(R.id.v_local_qr)
  public ImageView vLocalQr;

  @BindView(R.id.v_local_device_info)
  public TextView vLocalDeviceInfo;
  @BindView(R.id.v_local_device_info_tip)
  public TextView vLocalDeviceInfoTip;

  @BindView(R.id.v_local_connect_tip)
  public TextView vLocalConnectTip;

  @BindView(R.id.v_find_device)
  public RelativeLayout vFindDevice;

  @BindView(R.id.v_find_device_info)
  public TextView vFindDeviceInfo;

  @BindView(R.id.v_local_info_layout)
  public CardView vLocalInfoLayout;

  public HomeViewModel homeViewModel;

  public static HomeFragment newInstance() {
    return new HomeFragment();
  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    homeViewModel = new ViewModelProvider(requireActivity()).get(HomeViewModel.class);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {

    View root = inflater.inflate(R.layout.fragment_home, container, false);

    // Binding happens inside onCreateView, before initView and bindModel, so both can use the
    // bound fields.
    ButterKnife.bind(this, root);
    this.setHasOptionsMenu(true);

    this.initView();
    this.bindModel();

    return root;
  }

  public final void bindModel() {
    homeViewModel.observeSelfInfo(getViewLifecycleOwner(), info -> {
      // A null info shows the placeholder image and an empty device line.
      if (info == null) {
        vLocalQr.setImageResource(R.drawable.ic_initialize_qr);
        vLocalDeviceInfo.setText("");
      } else {
        vLocalDeviceInfo.setText(info.getDevice().toString());
        String venter = new Gson().toJson(info);
        Log.d("HomeFragment", "row info: " + venter);
        // This is the encoding that onActivityResult undoes, so any change to the steps here needs
        // the matching change on the decoding side.
        byte[] ncode = SecurityUtil.aesEncode(null, venter.getBytes(StandardCharsets.UTF_8));
        try {
          Bitmap qr = QrCodeGenerator.createQrBitmap(SecurityUtil.base64(ncode));
          vLocalQr.setImageBitmap(qr);
        } catch (Exception e) {
          e.printStackTrace();
          ErrorMessageDialog.create("创建二维码失败", -1L).show(getParentFragmentManager(), "tip");
        }
      }
    });
    homeViewModel.observeConnectTarget(getViewLifecycleOwner(), target -> {
      // With no target the local-info views are shown; with a target they are hidden and the found
      // device's description is shown instead.
      if (target == null) {
        vFindDevice.setVisibility(View.GONE);
        vLocalInfoLayout.setVisibility(View.VISIBLE);
        vLocalConnectTip.setVisibility(View.VISIBLE);
        vLocalDeviceInfo.setVisibility(View.VISIBLE);
        vLocalDeviceInfoTip.setVisibility(View.VISIBLE);
      } else {
        vLocalInfoLayout.setVisibility(View.GONE);
        vLocalConnectTip.setVisibility(View.GONE);
        vLocalDeviceInfo.setVisibility(View.GONE);
        vLocalDeviceInfoTip.setVisibility(View.GONE);
        vFindDeviceInfo.setText(target.getDevice().toString());
        vFindDevice.setVisibility(View.VISIBLE);
      }
    });
  }

  public final void initView() {
  }

  @OnClick({R.id.connect_cancel, R.id.connect_start, R.id.ic_reload, R.id.capture_scan_button, R.id.help_info, R.id.menu_wifi_share})
  public void onViewClick(View v) {
    switch (v.getId()) {
      case R.id.connect_cancel: {
        homeViewModel.connectCancel();
        break;
      }
      case R.id.connect_start: {
        // Both infos are copied into the dialog's arguments as JSON. The target is cleared at
        // once, so the page returns to its local-info view while the dialog runs.
        DialogConnecting.create(homeViewModel.getLocal(), homeViewModel.getRemote())
            .show(getParentFragmentManager(), "connecting");
        homeViewModel.setConnectTarget(null);
        break;
      }
      case R.id.ic_reload: {
        homeViewModel.refreshServer();
        break;
      }
      case R.id.capture_scan_button: {
        // Request code 1001 is matched in onActivityResult.
        startActivityForResult(new Intent(requireContext(), CaptureActivity2.class), 1001);
        break;
      }
      case R.id.help_info: {
        UseGuideActivity.start(requireActivity());
        break;
      }
      case R.id.menu_wifi_share: {
        WifiShareActivity.start(requireContext());
        break;
      }
    }
  }

  @Override
  public boolean onOptionsItemSelected(@NonNull MenuItem item) {
    switch (item.getItemId()) {
      default: {
        // Every item is reported as handled, which ends further dispatch of that selection.
        return true;
      }
    }
  }

  @Override
  public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    if (requestCode == 1001 && resultCode == Activity.RESULT_OK) {
      // info stays null when no data came back, the base64 is invalid, decryption gives null or
      // the JSON yields null.
      ServerInfo info = null;
      if (data != null) {
        String result = data.getStringExtra("result");
        byte[] b = null;
        // Only an invalid base64 string is caught here; it leaves b null.
        try { b = SecurityUtil.aesDecode(null, SecurityUtil.base64(result)); }
        catch (IllegalArgumentException e) { Logger.d("HomeFragment", "invalid base64, no valid connect info."); }
        if (b != null) {
          info = new Gson().fromJson(new String(b, StandardCharsets.UTF_8), ServerInfo.class);
        }
        if (info != null) {
          // Scan statistics are sent only when the result carried data.
          UmengStatistic.reportScanCodeSuccess(result, info.getPort(), info.getDevice(), info.getIps().size());
        } else {
          UmengStatistic.reportScanCodeFail(result);
        }
      }
      if (info == null) {
        ErrorMessageDialog.create("未发现连接信息", 2000L).show(getParentFragmentManager(), "tip");
      }
      // Also called with null, which puts the page back in its local-info view.
      homeViewModel.setConnectTarget(info);
    }
  }
}
