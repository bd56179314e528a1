package app.login;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Observer;

import app.login2.PhoneLoginFragment;
import app.transfer.types.LoginType;
import app.wxlogin.WxLoginFragment;
import com.quavetia.app.transfer.R;
import com.quavetia.app.transfer.page.login.LoginActivity;

/**
 * 登录页面切换
 */
public final class LoginFragmentSwitcher implements kb.a_2, Observer<LoginType> {

    public final LoginActivity activity1;

    public LoginFragmentSwitcher(LoginActivity activity) {
        this.activity1 = activity;
    }

    /**
     * Used as the final action of the Alipay chain to hide loading.
     */
    @Override
    public void run() {
        // 隐藏loading
        activity1.showLoading(false);
    }

    /**
     * Switching to the WeChat or SMS screen resets agreed to false, so the agreement must be
     * confirmed again. Other types and null change nothing.
     */
    @Override
    public void onChanged(LoginType type) {
        LoginActivity activity = this.activity1;
        if (LoginType.wechat.equals(type)) {
            activity.loginViewModel.agreed = (false);
            FragmentManager fm = activity.getSupportFragmentManager();
            androidx.fragment.app.a_2 transaction = org.bouncycastle.math.ec.a_2.b(fm, fm);
            Fragment loginFragment = new WxLoginFragment();
            transaction.d(R.id.fragment_root, loginFragment, "wxLogin");
            transaction.f();
        } else if (LoginType.sms.equals(type)) {
            activity.loginViewModel.agreed = (false);
            FragmentManager fm = activity.getSupportFragmentManager();
            androidx.fragment.app.a_2 transaction = org.bouncycastle.math.ec.a_2.b(fm, fm);
            Fragment loginFragment = new PhoneLoginFragment();
            transaction.d(R.id.fragment_root, loginFragment, "phoneLogin");
            transaction.f();
        }
    }
}
