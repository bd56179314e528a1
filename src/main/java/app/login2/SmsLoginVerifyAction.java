package app.login2;

import com.quavetia.app.transfer.page.login.psms.SmsLoginVerifyActivity;

import io.reactivex.functions.Action;

public final class SmsLoginVerifyAction implements Action {
  public final SmsLoginVerifyActivity activity;

  public SmsLoginVerifyAction(SmsLoginVerifyActivity activity) {
    this.activity = activity;
  }

  /**
   * activity.loadingDialog must already be set when run is called.
   */
  @Override
  public void run() {
    activity.loadingDialog.dismiss();
  }
}
