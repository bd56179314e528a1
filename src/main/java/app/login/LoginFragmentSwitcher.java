/*
 * Serves LoginActivity in two roles: as an RxJava Action it turns loading off when a login stream
 * ends, and as a LiveData Observer it swaps the fragment in R.id.fragment_root for the chosen
 * login type. Each swap clears the agreement flag, so the user must tick the agreement again on
 * the new screen.
 */
package app.login;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Observer;

import app.login2.PhoneLoginFragment;
import app.transfer.types.LoginType;
import loginpage.LoginFragment;
import com.quavetia.app.transfer.R;
import com.quavetia.app.transfer.page.login.LoginActivity;
import androidx.fragment.app.FragmentTransaction;
import io.reactivex.functions.Action;

/**
 * 登录页面切换
 */
public final class LoginFragmentSwitcher implements Action, Observer<LoginType> {

    public final LoginActivity activity1;

    public LoginFragmentSwitcher(LoginActivity activity) {
        this.activity1 = activity;
    }

    @Override
    public void run() {
        // 隐藏loading
        activity1.showLoading(false);
    }

    @Override
    public void onChanged(LoginType type) {
        LoginActivity activity = this.activity1;
        // Only LoginType.wechat and LoginType.sms switch screens; any other value, null included,
        // leaves the current fragment in place.
        if (LoginType.wechat.equals(type)) {
            activity.loginViewModel.agreed = (false);
            FragmentManager fm = activity.getSupportFragmentManager();
            FragmentTransaction transaction = fm.beginTransaction();
            Fragment loginFragment = new LoginFragment();
            // replace detaches whatever fragment the container held, so one login fragment is
            // shown at a time under its tag.
            transaction.replace(R.id.fragment_root, loginFragment, "wxLogin");
            transaction.commit();
        } else if (LoginType.sms.equals(type)) {
            activity.loginViewModel.agreed = (false);
            FragmentManager fm = activity.getSupportFragmentManager();
            FragmentTransaction transaction = fm.beginTransaction();
            Fragment loginFragment = new PhoneLoginFragment();
            transaction.replace(R.id.fragment_root, loginFragment, "phoneLogin");
            transaction.commit();
        }
    }
}
