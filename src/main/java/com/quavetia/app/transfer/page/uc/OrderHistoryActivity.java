/*
 * Lists saved payment orders and lets the user re-check one so its unlock can be applied to this
 * device. onCreate restores the order history before initView, because initView reads it for the
 * empty tip and the list data. A row's update action runs checkAndApplyOrder, which chains an
 * order-completion check into applying the order. On success the order is saved as paid and
 * authorized. Progress and error messages pass through the view model, whose observers show or
 * dismiss one tagged tip dialog and an error dialog, and an auth-check trigger redraws the list.
 */
package com.quavetia.app.transfer.page.uc;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.quavetia.app.base.ui.ErrorMessageDialog;
import com.quavetia.app.base.ui.SimpleTipUnCancelDialog;
import com.quavetia.app.base.utils.Logger;
import com.quavetia.app.transfer.R;
import com.quavetia.app.transfer.bo.OrderPayInfo;
import com.quavetia.app.transfer.busyness.device.DeviceAuthManager;
import com.quavetia.app.transfer.enums.ClientPayState;
import com.quavetia.app.transfer.page.auth.HistoryPayOrder;
import com.quavetia.app.transfer.ui.adapter.SimpleAdapter;
import com.quavetia.app.transfer.utils.ModelFactoryProtect;
import com.quavetia.app.transfer.utils.PayOrderUtil;

/**
 * 订单历史列表
 */
public class OrderHistoryActivity extends AppCompatActivity {

  @BindView(R.id.tip_empty)
  public TextView vEmptyTip;

  @BindView(R.id.history_list)
  public RecyclerView vHistoryList;

  /**
   * 历史订单管理器
   */
  public HistoryPayOrder historyPayOrder;

  public DeviceAuthManager deviceAuthManager;

  /**
   * viewModel
   */
  public ActivityHistoryVModel historyVModel;

  /**
   * 列表适配器
   */
  public SimpleAdapter<OrderPayInfo> payInfoAdapter;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.uc_activity_order_history);

    //
    // 历史订单提供者
    //
    historyPayOrder = new HistoryPayOrder();
    // restore must run before the isEmpty and all calls in initView, or the screen would start
    // with an empty history.
    historyPayOrder.restore();

    //
    // 设备管理器
    //
    deviceAuthManager = DeviceAuthManager.get(this);

    //
    // ViewModel
    //
    historyVModel = new ViewModelProvider(this, new ModelFactoryProtect()).get(ActivityHistoryVModel.class);

    initView();
    bindModel();
  }

  public final void initView() {

    ButterKnife.bind(this);

    // 显示回退按键
    ActionBar supportActionBar = getSupportActionBar();
    if (supportActionBar != null) {
      supportActionBar.setElevation(1);
      supportActionBar.setDisplayHomeAsUpEnabled(true);
    }

    // 历史订单为空，显示空提示
    if (historyPayOrder.isEmpty()) {
      vEmptyTip.setVisibility(View.VISIBLE);
    }

    // 列表适配器
    payInfoAdapter = new SimpleAdapter<>(new OrderPayInfoHolder.Factory() {
      @Override
      public void onUpdateOrderState(OrderPayInfo payInfo) {
        OrderHistoryActivity.this.checkAndApplyOrder(payInfo);
      }
    });
    vHistoryList.setLayoutManager(new LinearLayoutManager(this));
    vHistoryList.setAdapter(payInfoAdapter);

    // 设置列表
    payInfoAdapter.setData(historyPayOrder.all());
  }

  public final void bindModel() {

    // 更新提示信息
    historyVModel.observeProgressTip(this, tip -> {
      // A null tip means nothing is pending, so any open tip dialog is removed.
      if (tip == null) {
        dismissTip();
      } else {
        showTip(tip);
      }
    });

    // 错误提示
    historyVModel.observeErrorTip(this, error -> {
      if (error != null) {
        ErrorMessageDialog.create(error, -1L).show(getSupportFragmentManager(), "error");
      }
    });

    // 解锁状态变化，需要刷新列表
    historyVModel.observeAuthCheckTrigger(this, check -> unlockStateUpdate());
  }

  /**
   * 解锁状态有变化，更新列表
   */
  public final void unlockStateUpdate() {
    // runOnUiThread runs the refresh at once when already on the UI thread and otherwise posts it
    // there.
    runOnUiThread(() -> {
      payInfoAdapter.notifyDataSetChanged();
    });
  }

  /**
   * 检查订单是否处理完成并应用到当前设备
   *
   * @param payInfo 提供订单
   */
  public final void checkAndApplyOrder(OrderPayInfo payInfo) {

    // Each step shows a progress message when subscribed and, on its own failure, posts its own
    // error and clears the tip. The final error consumer only logs, so the user sees the message
    // of whichever step failed.
    PayOrderUtil.checkIfOrderComplete(payInfo)
        .doOnSubscribe(disposable -> historyVModel.triggerProgressTip("正在查询解锁信息\n请稍等"))
        .doOnError(throwable -> {
          historyVModel.triggerErrorTip("订单未完成\n请检查支付或联系客服");
          historyVModel.triggerProgressTip(null);
        })
        // 订单完成后，应用订单
        .flatMap(ok -> {
          return PayOrderUtil.applyOrder(payInfo, deviceAuthManager)
              .doOnSubscribe(disposable -> historyVModel.triggerProgressTip("正在获取解锁信息\n请稍等"))
              .doOnError(throwable -> {
                historyVModel.triggerErrorTip("获取解锁信息失败\n请重试");
                historyVModel.triggerProgressTip(null);
              });
        })
        // 保存为已支付状态
        .subscribe(ok -> {
          // 修改为已支付
          Logger.d("OrderHistoryActivity", "check order success.");
          // The state is set before saveOrder, so the stored record is paid and authorized;
          // triggerAuthCheck then redraws the list through unlockStateUpdate.
          payInfo.setPayState(ClientPayState.payed);
          payInfo.setAuthorized(true);
          historyPayOrder.saveOrder(payInfo);
          // 隐藏弹窗
          historyVModel.triggerProgressTip(null);
          historyVModel.triggerAuthCheck();
        }, t -> {
          // 异常提示
          t.printStackTrace();
          Logger.d("OrderHistoryActivity", "check order fail.");
        });

  }


  /**
   * 移除等待提示
   */
  public final void dismissTip() {
    // Looked up by the tip tag that showTip uses; a fragment of another type under that tag is
    // left alone.
    Fragment tip = getSupportFragmentManager().findFragmentByTag("tip");
    if (tip instanceof SimpleTipUnCancelDialog) {
      ((SimpleTipUnCancelDialog) tip).dismiss();
    }
  }


  /**
   * 展示等待提示
   */
  public final void showTip(String msg) {
    Fragment tip = getSupportFragmentManager().findFragmentByTag("tip");
    // An open tip dialog is reused by changing its text, so successive progress messages do not
    // stack up dialogs.
    if (tip instanceof SimpleTipUnCancelDialog) {
      ((SimpleTipUnCancelDialog) tip).setTip(msg);
    } else {
      SimpleTipUnCancelDialog.create(msg, -1).show(getSupportFragmentManager(), "tip");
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
    Intent intent = new Intent(context, OrderHistoryActivity.class);
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    context.startActivity(intent);
  }
}
