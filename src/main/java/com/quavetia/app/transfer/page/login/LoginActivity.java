/*
 * Hosts the login screen: onCreate inflates a toolbar-and-frame layout, puts a LoginFragment into
 * fragment_root and passes the two LoginViewModel streams to LoginFragmentSwitcher and
 * LoginSubmitObserver. Phone login continues through verifyLauncher, whose SmsVerifyContract opens
 * SmsLoginVerifyActivity. It closes this page with RESULT_OK only when that page reports
 * RESULT_OK. The two Consumer callbacks end a login attempt: success returns the user as JSON in
 * the result Intent, and failure hides the loading dialog and shows an error dialog. showLoading
 * and showError return early once the activity is finishing or destroyed, so late callbacks do not
 * touch a closed page.
 */
package com.quavetia.app.transfer.page.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.MenuItem;
import android.widget.Toast;

import android.content.Context;
import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ViewModelProvider;

import app.net.error.AppException;

import com.google.gson.Gson;
import com.quavetia.app.transfer.R;
import com.quavetia.app.transfer.page.login.psms.SmsLoginVerifyActivity;
import com.quavetia.app.transfer.widget.CommonToolbar;
import com.quavetia.lib.app.bo.user.User;

import app.binding.ToolbarFrameBinding;

import app.dialog2.LoadingDialogFragment;
import app.dialog2.MessageDialogFragment;

import androidx.appcompat.app.AppCompatActivity;

import app.util.logging.TaggedLogger;

import loginpage.LoginFragment;

import app.login.LoginFragmentSwitcher;
import app.login.LoginSubmitObserver;
import app.login.LoginViewModel;
import app.login.ShowMessageTask;

import app.login2.PendingLogin;
import app.login2.PhoneLoginViewModel;

import app.transfer.result.ResultContractAdapter;

// 微信登陆页面
public class LoginActivity extends AppCompatActivity {

    public static final TaggedLogger LOG = new TaggedLogger("LoginActivity");

    /**
     * Created in onCreate. showError posts its delayed retry on this handler, so it must exist
     * before any error can be shown.
     */
    public Handler handler;

    public ToolbarFrameBinding binding;

    public LoginViewModel loginViewModel;
    public PhoneLoginViewModel authViewModel;

    /**
     * One dialog instance is reused for every show and hide, which is why showLoading checks
     * isAdded before showing it again.
     */
    public final LoadingDialogFragment loadingDialogFragment = LoadingDialogFragment.newInstance();

    /**
     * Registered in onCreate with a SmsVerifyContract; launching it with a PendingLogin opens the
     * SMS verification page.
     */
    public androidx.activity.result.ActivityResultLauncher verifyLauncher;

    /**
     * Kept as fields so a login request can be subscribed with them. Both act on the enclosing
     * activity instance.
     */
    public final LoginSuccessCallback loginSuccessCallback = new LoginSuccessCallback();
    public final LoginErrorCallback loginErrorCallback = new LoginErrorCallback();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.handler = new Handler();

        // 使用 ViewBinding 加载主布局
        this.binding = ToolbarFrameBinding.inflate(getLayoutInflater());
        setContentView(this.binding.getRoot());

        // 初始化ViewModel
        this.loginViewModel = new ViewModelProvider(this).get(LoginViewModel.class);
        this.authViewModel = new ViewModelProvider(this).get(PhoneLoginViewModel.class);

        // 注册手机号登陆的验证码结果回调
        SmsVerifyContract smsVerifyContract = new SmsVerifyContract();
        // registerForActivityResult has to run while the activity is being created, before it is
        // started. The same contract object is also passed as the result callback, so its
        // onActivityResult receives the Boolean produced by parseResult.
        this.verifyLauncher = (androidx.activity.result.ActivityResultLauncher) this.registerForActivityResult(smsVerifyContract, smsVerifyContract);

        ((CommonToolbar) binding.toolbar).attachToActivity(this);
        ((CommonToolbar) binding.toolbar).setTitle(R.string.title_login);

        // 使用 FragmentManager 动态加载子 Fragment
        FragmentManager fragmentManager = this.getSupportFragmentManager();
        androidx.fragment.app.FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // This runs on every create, including after a configuration change, so a fresh
        // LoginFragment tagged wxLogin replaces any fragment the system restored into
        // fragment_root.
        fragmentTransaction.replace(R.id.fragment_root, new LoginFragment(), "wxLogin");

        // 应用 Fragment 更改
        fragmentTransaction.commit();

        // 监听ViewModel
        this.loginViewModel.loginTypeEvent.observe(
                LoginActivity.this,
                new LoginFragmentSwitcher(this)
        );

        // Like the loginTypeEvent observer above, this one is bound to the activity as lifecycle
        // owner, so delivery follows the activity's lifecycle.
        this.loginViewModel.loginTypeResult.observe(
                this,
                new LoginSubmitObserver(this)
        );
    }

    /**
     * Uses plain startActivity, so no result comes back to the caller; callers that need the
     * signed-in user go through loginIntent with a result launcher.
     */
    public static void start(Activity activity) {
        Intent intent = new Intent(activity, LoginActivity.class);
        activity.startActivity(intent);
    }

    /**
     * For callers that wait for the result: RESULT_OK once signed in.
     */
    public static Intent loginIntent(Context context) {
        return new Intent(context, LoginActivity.class);
    }

    /**
     * Shows or hides the shared loading dialog. Fragment transaction errors are caught and logged
     * instead of thrown; for example, a failing show=true logs "loading process[true] fail" with
     * the exception.
     */
    public void showLoading(boolean show) {

        if (this.isFinishing() || this.isDestroyed()) {
            return;
        }

        Exception exception = null;
        try {
            if (show) {
                // Skipping when the dialog is already added keeps a second show call from adding
                // the same fragment twice.
                if (!this.loadingDialogFragment.isAdded()) {
                    this.loadingDialogFragment.show(this.getSupportFragmentManager(), "auth-wx");
                }
            } else {
                // dismiss is called even if the dialog was never shown; anything it throws lands
                // in the catch below.
                this.loadingDialogFragment.dismiss();
            }
        } catch (Exception e) {
            exception = e;

        }

        if (null == exception) {
            return;
        }

        Object[] logArgs = new Object[]{show};
        String logMessage = "loading process[%s] fail";
        String tag = LOG.tag;
        // 格式化失败时退回到输出参数的 JSON
        try {
            Log.e(tag, String.format(logMessage, logArgs), exception);
        } catch (Exception formatError) {
            // When formatting throws, the raw pattern and argument count are logged first, then
            // the arguments as JSON, with the JSON step guarded by its own catch.
            Log.e(tag, String.format("fmt fail for [%s], arg length: %d", logMessage, logArgs.length));
            try {
                Log.e(tag, TaggedLogger.gson.toJson(logArgs));
            } catch (Exception jsonError) {
                Log.e(tag, "args json output fail");
            }
        }
    }

    /**
     * Shows the message in a MessageDialogFragment. If show throws, a ShowMessageTask with the
     * same message is posted to run 200 ms later.
     */
    public void showError(String message) {
        if (this.isFinishing() || this.isDestroyed()) {
            return;
        }

        try {

            MessageDialogFragment dialog = MessageDialogFragment.newInstance(1500, message);
            dialog.show(this.getSupportFragmentManager(), "error");
        } catch (Exception e) {
            this.handler.postDelayed(new ShowMessageTask(this, message), 200);
        }
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // The toolbar back button closes the page without calling setResult, so a caller waiting
        // on loginIntent receives RESULT_CANCELED.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    // 启动短信验证码页面, 验证成功后关闭登录页
    public final class SmsVerifyContract
            extends ResultContractAdapter<PendingLogin, Boolean> {

        @Override
        public Intent createIntent(@NonNull Context context, @NonNull PendingLogin data) {
            // The PendingLogin fields become the extras that SmsLoginVerifyActivity reads in its
            // onCreate.
            return SmsLoginVerifyActivity.buildStartIntent(context, data);
        }

        @Override
        public Boolean parseResult(int resultCode, Intent data) {
            // Only RESULT_OK counts as success. RESULT_CANCELED from the verify page's back button
            // and RESULT_FIRST_USER from its resend tip both become false.
            return resultCode == RESULT_OK;
        }

        @Override
        public void onActivityResult(Boolean output) {
            // On false the login page stays open, so the user can start a new request.
            if (!Boolean.TRUE.equals(output)) {
                return;
            }
            // Closes with RESULT_OK and no data Intent.
            LoginActivity.this.setResult(RESULT_OK);
            LoginActivity.this.finish();
        }
    }

    // 登陆成功后回调
    public final class LoginSuccessCallback implements io.reactivex.functions.Consumer<User> {
        @Override
        public void accept(User user) {
            Activity activity = LoginActivity.this;

            // Shows the success toast, then serializes the user with Gson under the "user" extra,
            // so the caller can rebuild it from the result Intent.
            Toast.makeText(activity, "登录成功", Toast.LENGTH_SHORT).show();

            Intent intent = new Intent();
            Gson gson = new Gson();
            intent.putExtra("user", gson.toJson(user));
            activity.setResult(Activity.RESULT_OK, intent);
            activity.finish();
        }
    }

    // 登陆失败后回调
    public final class LoginErrorCallback implements io.reactivex.functions.Consumer<Throwable> {

        @Override
        public void accept(Throwable throwable) {
            throwable.printStackTrace();
            // Hides the loading dialog before the error dialog is shown.
            LoginActivity.this.showLoading(false);

            String message = "登录服务异常";
            // Only AppException messages reach the user; other errors show the generic text. The
            // string concatenation turns a null message into the text "null".
            if (throwable instanceof AppException) {
                message = "" + throwable.getMessage();
            }

            LoginActivity.this.showError(message);
        }
    }
}
