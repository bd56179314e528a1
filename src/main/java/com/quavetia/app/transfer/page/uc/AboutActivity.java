/*
 * Shows the about screen: the app version, an update hint driven by the view model's publish info,
 * links to the privacy and service pages, a customer-service jump and a copy-download-link action.
 * onCreate builds the view model and gets the clipboard before initView binds the views, and
 * bindModel then observes the publish info. The update hint stays hidden until the first non-null
 * result arrives. A flag of 0 is shown as already up to date and any other flag as an available
 * version, which is also the only case in which tapping the hint opens the update page.
 */
package com.quavetia.app.transfer.page.uc;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.lifecycle.ViewModelProvider;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.quavetia.lib.app.bo.app.UpdateData;
import com.quavetia.lib.app.page.webview.WebViewActivity;
import com.quavetia.app.base.third.ThirdAbility;
import com.quavetia.app.base.ui.SimpleTipDialog;
import com.quavetia.app.transfer.R;
import com.quavetia.app.transfer.page.update.UpdateActivity;
import com.quavetia.app.transfer.utils.ModelFactoryProtect;

/**
 * 关于页面
 */
public class AboutActivity extends AppCompatActivity {

  @BindView(R.id.current_version)
  public TextView vCurrentVersion;

  @BindView(R.id.item_update_tip)
  public TextView vUpdateTip;

  @BindView(R.id.item_update_tip_layout)
  public CardView vUpdateTipLayout;

  /**
   * Obtained once in onCreate and used only by the copy-link click.
   */
  public ClipboardManager clpMgr;

  public AboutActivityVModel aboutActivityVModel;

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.uc_activity_about);

    //
    // 获取ViewModel
    //
    aboutActivityVModel = new ViewModelProvider(this, new ModelFactoryProtect()).get(AboutActivityVModel.class);

    //
    // 获取系统剪贴板
    //
    clpMgr = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);

    initView();
    bindModel();

  }

  public final void initView() {

    // Must run after setContentView, since binding looks up views in the layout just set; the
    // setText and setVisibility calls below depend on it.
    ButterKnife.bind(this);

    // 显示回退按键
    ActionBar supportActionBar = getSupportActionBar();
    if (supportActionBar != null) {
      supportActionBar.setElevation(1);
      supportActionBar.setDisplayHomeAsUpEnabled(true);
    }

    // 显示版本号
    vCurrentVersion.setText("1.7.5");

    // 更新提示初始隐藏
    vUpdateTipLayout.setVisibility(View.GONE);
  }


  public final void bindModel() {

    // 等待更新检测结果
    aboutActivityVModel.observePublishInfo(this, publishInfo -> {
      if (publishInfo == null) {
        return;
      }
      // Flag 0 means no newer release, so the hint is restyled as grey text on a transparent card
      // instead of offering an update.
      if ((publishInfo.getFlag()) == 0) {
        vUpdateTipLayout.setVisibility(View.VISIBLE);
        vUpdateTip.setText(getString(R.string.mgs_update_newest));
        vUpdateTip.setTextColor(0xFF565656);
        vUpdateTipLayout.setCardBackgroundColor(Color.TRANSPARENT);
      } else {
        vUpdateTipLayout.setVisibility(View.VISIBLE);
        String verName = publishInfo.getVerName();
        // A null version name is replaced by an empty string so the formatted message still has a
        // value for its placeholder.
        if (verName == null) verName = "";
        vUpdateTip.setText(getString(R.string.mgs_update_available, verName));
      }

    });
  }

  /**
   * One handler serves all five clickable items and branches on the view id.
   */
  @OnClick({R.id.item_update_tip_layout, R.id.item_simple_1, R.id.item_simple_2, R.id.item_contact, R.id.item_copy_link})
  public void onViewClick(View view) {

    int id = view.getId();

    // 检查更新
    if (id == R.id.item_update_tip_layout) {
      UpdateData publishInfo = aboutActivityVModel.getPublishInfo();
      // 仅更新在结果已返回且不是最新版本情况下有效
      if (publishInfo != null && publishInfo.getFlag() != 0) {
        UpdateActivity.start(this, publishInfo);
      }
    }

    // 隐私政策
    else if (id == R.id.item_simple_1) {
      WebViewActivity.start(this, getString(R.string.uc_about_privacy), getString(R.string.web_path_privacy_policy_content));
    }

    // 用户协议
    else if (id == R.id.item_simple_2) {
      WebViewActivity.start(this, getString(R.string.uc_about_service), getString(R.string.web_path_service_protocol_content));
    }

    // 客服
    else if (id == R.id.item_contact) {
      boolean done = ThirdAbility.WeiXin.startCustom(
          getString(R.string.account_kefu_appid),
          getString(R.string.account_kefu_key)
      );
      // startCustom reports whether the jump was made; only a false result shows the failure
      // toast.
      if (!done) {
        Toast.makeText(this, "跳转客服失败", Toast.LENGTH_SHORT).show();
      }
    }

    // 复制链接
    else if (id == R.id.item_copy_link) {
      String link = getString(R.string.web_path_download_url);
      // 拷贝到剪贴板
      clpMgr.setPrimaryClip(ClipData.newPlainText(link, link));
      // 提示
      SimpleTipDialog.create(
          String.format("%s\n%s", link, getString(R.string.tip_text_link_copied)),
          1000
      ).show(getSupportFragmentManager(), "tip");
    }

  }

  @Override
  public boolean onOptionsItemSelected(@NonNull MenuItem item) {
    if (item.getItemId() == android.R.id.home) {
      finish();
      return true;
    }
    return super.onOptionsItemSelected(item);
  }

  public static void start(Context context) {
    Intent intent = new Intent(context, AboutActivity.class);
    // NEW_TASK lets a context that is not an activity, such as the application context, start this
    // screen.
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    context.startActivity(intent);
  }

}
