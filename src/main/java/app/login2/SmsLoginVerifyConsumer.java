package app.login2;

import com.quavetia.app.transfer.page.login.psms.SmsLoginVerifyActivity;

public final class SmsLoginVerifyConsumer implements kb.b_2 {
  public final SmsLoginVerifyActivity activity;

  public SmsLoginVerifyConsumer(SmsLoginVerifyActivity activity) {
    this.activity = activity;
  }

  @Override
  public void accept(Object o) {
    // Any argument that is not an ib.b_2 throws ClassCastException here, before the dialog is
    // shown.
    ib.b_2 d = (ib.b_2) o;
    // 显示 Loading 对话框
    activity.loadingDialog.h0(activity.y(), "auth-sms");
  }
}
