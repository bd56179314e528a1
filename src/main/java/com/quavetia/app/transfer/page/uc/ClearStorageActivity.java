/*
 * Shows storage-clearing options for session message data and cached install packages, each with
 * its current size. onCreate sets up the views and observers first, then resolves the two
 * directories and asks the view model to measure them, so the size observers are in place when
 * results come in. Tapping an option opens a yes/no dialog. Only the positive button passes the
 * matching directory to the view model for clearing, and the dialog is dismissed either way.
 */
package com.quavetia.app.transfer.page.uc;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;

import butterknife.BindView;
import butterknife.ButterKnife;

import app.storage.ClearTask;

import com.quavetia.app.transfer.R;
import com.quavetia.app.transfer.page.uc.clear.ClearConfirmDialog;
import com.quavetia.app.transfer.busyness.store.DtDiskStoreDirs;
import com.quavetia.app.transfer.ui.YesOrNoDialog;
import com.quavetia.app.transfer.utils.ModelFactoryProtect;
import com.quavetia.app.transfer.utils.TextFormat;

import java.io.File;

/**
 * 清理存储占用页面
 */
public class ClearStorageActivity extends AppCompatActivity {


  /*
   * 会话内容选项
   * 安装包文件选项
   * 临时文件选项
   */
  @BindView(R.id.opt_message)
  public View vOpt1;
  @BindView(R.id.opt_apk)
  public View vOpt2;
  @BindView(R.id.opt_tmp)
  public View vOpt3;

  /**
   * 清理存储占用的viewModel
   */
  public ClearStorageVModel clearStorageVModel;

  /**
   * 会话数据暂存目录
   */
  public File sessionExtra;

  /**
   * 临时安装包暂存目录
   */
  public File apkCacheStorage;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.uc_activity_clear);

    //
    // 获取ViewModel
    //
    clearStorageVModel = new ViewModelProvider(this, new ModelFactoryProtect()).get(ClearStorageVModel.class);

    initView();
    bindModel();

    // Both directories must be set before startDetect, and they are read again when a clear is
    // confirmed.
    sessionExtra = DtDiskStoreDirs.getMessageExtraDir(this);
    apkCacheStorage = DtDiskStoreDirs.getApkCacheDir(this);

    clearStorageVModel.startDetect(this.sessionExtra, this.apkCacheStorage);
  }


  public final void initView() {

    ButterKnife.bind(this);


    // 设置会话内容选项
    setOptLine(vOpt1, "会话内容", "会话中收到和发出的消息");
    // The click handlers only open a confirmation; nothing is deleted until its positive button is
    // pressed.
    vOpt1.setOnClickListener(v -> clearSessionMessage());

    // 设置安装包选项
    setOptLine(vOpt2, "安装包", "收到的安装包");
    vOpt2.setOnClickListener(v -> clearCachedApk());

    ActionBar supportActionBar = getSupportActionBar();
    if (supportActionBar != null) {
      // 显示回退按键
      supportActionBar.setElevation(1);
      supportActionBar.setDisplayHomeAsUpEnabled(true);
    }
  }

  public final void bindModel() {
    // Each size goes into the opt_size text of its own option row, formatted as a readable byte
    // size.
    clearStorageVModel.observeApkSize(this, size -> {
      ((TextView) vOpt2.findViewById(R.id.opt_size)).setText(TextFormat.formatByteSize(size));
    });
    clearStorageVModel.observeSessionSize(this, size -> {
      ((TextView) vOpt1.findViewById(R.id.opt_size)).setText(TextFormat.formatByteSize(size));
    });
  }


  /**
   * 清理会话内容数据
   */
  public final void clearSessionMessage() {
    YesOrNoDialog.create(new YesOrNoDialog.DialogInfo(
        "是否删除会话信息？", "确定后，所有对话信息将被清空",
        "确定", "取消"
    )).setOnClick((dialog, which) -> {
      // Any other button, including the negative one, leaves the data untouched.
      if (which == DialogInterface.BUTTON_POSITIVE) {
        clearStorageVModel.clearSessionData(sessionExtra);
      }
      dialog.dismiss();
    }).show(getSupportFragmentManager(), "dialog");
  }

  /**
   * 清理缓存下来的客户端安装包
   */
  public final void clearCachedApk() {
    YesOrNoDialog.create(new YesOrNoDialog.DialogInfo(
        "是否删除已下载的应用安装包？", "确定后，所有缓存的应用安装包将被删除",
        "确定", "取消"
    )).setOnClick((dialog, which) -> {
      if (which == DialogInterface.BUTTON_POSITIVE) {
        clearStorageVModel.clearApkCache(apkCacheStorage);
      }
      dialog.dismiss();
    }).show(getSupportFragmentManager(), "dialog");
  }

  @Override
  public boolean onOptionsItemSelected(@NonNull MenuItem item) {
    if (item.getItemId() == android.R.id.home) {
      finish();
      return true;
    }
    return super.onOptionsItemSelected(item);
  }

  /**
   * Asks with the given title, then lets the task clear its area.
   */
  public final void confirmClear(ClearTask task, String title) {
    // The task itself becomes the dialog's click listener, so the dialog hands its button presses
    // straight to it.
    ClearConfirmDialog dialog = ClearConfirmDialog.newInstance(title);
    dialog.clickListener = task;
    dialog.show(getSupportFragmentManager(), "ClearConfirm");
  }

  /**
   * Fills the caption and description views inside an option row; the row must contain opt_caption
   * and opt_desc views.
   */
  public final void setOptLine(View opt, String caption, String desc) {
    TextView txtCaption = opt.findViewById(R.id.opt_caption);
    TextView txtDesc = opt.findViewById(R.id.opt_desc);
    txtCaption.setText(caption);
    txtDesc.setText(desc);
  }

  public static void start(Context context) {
    Intent intent = new Intent(context, ClearStorageActivity.class);
    // NEW_TASK lets a context that is not an activity start this screen.
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    context.startActivity(intent);
  }

}
