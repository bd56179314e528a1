package app.login2;

import com.quavetia.app.transfer.page.login.psms.SmsLoginVerifyActivity;
import io.reactivex.functions.Consumer;
import io.reactivex.disposables.Disposable;

public final class SmsLoginVerifyConsumer implements Consumer {
  public final SmsLoginVerifyActivity activity;

  public SmsLoginVerifyConsumer(SmsLoginVerifyActivity activity) {
    this.activity = activity;
  }

  @Override
  public void accept(Object o) {
    // Any argument that is not an Disposable throws ClassCastException here, before the dialog is
    // shown.
    Disposable d = (Disposable) o;
    // 显示 Loading 对话框
    activity.loadingDialog.show(activity.getSupportFragmentManager(), "auth-sms");
  }
}
