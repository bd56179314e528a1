package app.login2;

import com.quavetia.app.transfer.page.login.psms.SmsLoginVerifyActivity;

import io.reactivex.functions.Action;

public final class SmsLoginVerifyAction implements Action {
  public final SmsLoginVerifyActivity activity;

  public SmsLoginVerifyAction(SmsLoginVerifyActivity activity) {
    this.activity = activity;
  }

  /**
   * activity.loadingDialog must already be set when run is called. It may end after the page has
   * stopped, so the dismiss allows state loss.
   */
  @Override
  public void run() {
    if (activity.loadingDialog.isAdded()) activity.loadingDialog.dismissAllowingStateLoss();
  }
}
