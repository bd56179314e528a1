/*
 * Collects a six-digit SMS code in six single-character boxes and submits it together with the
 * phone number and token carried in the start Intent. Each box has a CodeInputWatcher that moves
 * focus forward on input and back on delete, unlocking the box being typed; filling the last box
 * calls submit. submit runs the verify request on an io thread and delivers the outcome on the
 * main thread. AuthSuccessCallback returns the user as JSON with RESULT_OK. AuthErrorCallback
 * shows an error and clears the boxes a second later. CountdownTask, started at the end of
 * onCreate, updates the resend tip from expireTime.
 */
package com.quavetia.app.transfer.page.login.psms;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.net.error.ApiResultException;

import com.google.gson.Gson;
import com.quavetia.app.transfer.R;
import com.quavetia.lib.app.bo.user.User;

import app.dialog2.LoadingDialogFragment;
import app.dialog2.MessageDialogFragment;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import io.reactivex.Single;

import java.util.ArrayList;

import app.util.logging.TaggedLogger;

import app.login2.PendingLogin;
import app.login2.SmsLoginVerifyAction;
import app.login2.SmsLoginVerifyConsumer;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import user.session.LoginHandler;
import user.session.UserService;

public class SmsLoginVerifyActivity extends AppCompatActivity {

    public static final TaggedLogger LOG =
            new TaggedLogger("SmsLoginVerifyActivity");

    public final LoadingDialogFragment loadingDialog =
            LoadingDialogFragment.newInstance();

    /**
     * Filled in onCreate in on-screen order. The watchers, submit and ResetCodeTask all index into
     * this list, so all six boxes must be added before any watcher is built.
     */
    public final ArrayList<EditText> codeInputs = new ArrayList<>();
    /**
     * Posted on handler at the end of onCreate, so handler must already be created by then.
     */
    public final CountdownTask countdownTask = new CountdownTask(this);

    public final io.reactivex.functions.Consumer<User> authSuccessCallback =
            new AuthSuccessCallback();

    public final io.reactivex.functions.Consumer<Throwable> authErrorCallback = new AuthErrorCallback();

    public final Runnable resetCodeTask = new ResetCodeTask();

    /**
     * Shared by CountdownTask and by the delayed reset after a failed verification.
     */
    public Handler handler;

    /**
     * Holds the countdown text; CountdownTask later turns it into the resend link.
     */
    public TextView expireTimeTip;

    // 手机号
    public String phoneNumber;

    // 手机验证码登陆令牌
    public String imgToken;

    // 验证码超时时间
    public long expireTime;

    public static Intent buildStartIntent(
            @NonNull Context context,
            PendingLogin pendingLogin
    ) {
        // These extra keys must match the ones read in onCreate. The PendingLogin token is stored
        // as phoneNumber and its secret as imgToken.
        Intent intent = new Intent(context, SmsLoginVerifyActivity.class);
        intent.putExtra("phoneNumber", pendingLogin.token);
        intent.putExtra("imgToken", pendingLogin.secret);
        intent.putExtra("expireTime", pendingLogin.expireTime);

        return intent;
    }

    public void showError(String message) {
        // A page that was left or stopped can't add the dialog any more.
        if (getSupportFragmentManager().isStateSaved()) {
            return;
        }
        MessageDialogFragment dialog =
                MessageDialogFragment.newInstance(1500, message);

        dialog.show(getSupportFragmentManager(), "error");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.handler = new Handler();

        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        setContentView(R.layout.activity_phone_login_verify);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        // 初始化codeInputs
        this.codeInputs.clear();
        // Order matters: index 0 is the first digit, and CodeInputWatcher links each box to its
        // neighbours by index.
        this.codeInputs.add(this.findViewById(R.id.verify_code_one));
        this.codeInputs.add(this.findViewById(R.id.verify_code_two));
        this.codeInputs.add(this.findViewById(R.id.verify_code_three));
        this.codeInputs.add(this.findViewById(R.id.verify_code_four));
        this.codeInputs.add(this.findViewById(R.id.verify_code_five));
        this.codeInputs.add(this.findViewById(R.id.verify_code_six));

        // Sizes the boxes as squares, with gaps capped at 10 dp and sides capped at 60 dp. With
        // dp1 = 3 and parentWidth = 984: maxChildWidth = (984 - 150) / 6 = 139, childW = min(139,
        // 180) = 139, and childM = (984 - 834) / 5 = 30.
        int childNum = this.codeInputs.size();
        int dp1 = this.getResources().getDimensionPixelSize(R.dimen.dp1);
        int maxImageSideLen = 60 * dp1;
        int hPadding = this.getResources().getDimensionPixelSize(R.dimen.login_page_h_padding);
        int parentWidth = this.getResources().getDisplayMetrics().widthPixels - (hPadding * 2);
        int maxSlotSpaceWidth = 10 * dp1;

        int maxTotalMargin = maxSlotSpaceWidth * (childNum - 1);
        int maxChildWidth = (parentWidth - maxTotalMargin) / childNum;
        // When the 60 dp cap wins, the leftover width goes into the gaps: parentWidth = 1400 gives
        // childW = 180 and childM = (1400 - 1080) / 5 = 64.
        int childW = Math.min(maxChildWidth, maxImageSideLen);

        int totalW = childNum * childW;
        int totalM = parentWidth - totalW;
        // childNum - 1 is the divisor here, so at least two boxes are required.
        int childM = totalM / (childNum - 1);

        for (int i = 0; i < childNum; i++) {
            EditText input = this.codeInputs.get(i);
            // The cast requires each box to sit in a LinearLayout. The params are changed in place
            // before the first layout pass.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) input.getLayoutParams();
            params.height = childW;
            params.width = childW;

            // Only the gaps between boxes get a margin, so the row fills parentWidth apart from
            // rounding.
            if (i > 0) {
                params.setMarginStart(childM);
            }
        }

        // 初始化输入框监听器
        this.codeInputs.get(0).requestFocus();
        int codeInputSize = this.codeInputs.size();
        for (int i = 0; i < codeInputSize; ++i) {
            // One watcher per box, built after codeInputs is full so that its neighbour lookups
            // find every box.
            CodeInputWatcher watcher = new CodeInputWatcher(i);
            this.codeInputs.get(i).addTextChangedListener(watcher);
            this.codeInputs.get(i).setOnKeyListener(watcher);
        }

        this.expireTimeTip = this.findViewById(R.id.expire_time_tip);

        Intent intent = getIntent();
        this.phoneNumber = intent.getStringExtra("phoneNumber");
        this.imgToken = intent.getStringExtra("imgToken");
        // A missing expireTime defaults to 0, so the countdown shows the resend link on its first
        // run.
        this.expireTime = intent.getLongExtra("expireTime", 0);

        // The first countdown run goes through the handler and so happens after onCreate returns.
        this.handler.post(this.countdownTask);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // RESULT_CANCELED makes LoginActivity's contract report false, which leaves the login
            // page open.
            this.setResult(Activity.RESULT_CANCELED);
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    // 验证码输入框
    public final class CodeInputWatcher implements TextWatcher, View.OnKeyListener {

        // 前一个输入框
        private final @Nullable EditText prevInput;

        // 当前输入框
        private final @NonNull EditText currentInput;

        // 后一个输入框
        private final @Nullable EditText nextInput;

        /**
         * The neighbour boxes are looked up once. prevInput is null for the first box and
         * nextInput is null for the last, which decides where onKey and afterTextChanged stop.
         */
        public CodeInputWatcher(int index) {
            int prevIndex = index - 1;
            this.prevInput = prevIndex >= 0 ?
                    SmsLoginVerifyActivity.this.codeInputs.get(prevIndex) : null;
            this.currentInput =
                    SmsLoginVerifyActivity.this.codeInputs.get(index);

            int nextIndex = index + 1;
            this.nextInput = nextIndex < SmsLoginVerifyActivity.this.codeInputs.size() ?
                    SmsLoginVerifyActivity.this.codeInputs.get(nextIndex) : null;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            final int usefulTextLen = s != null ? s.length() : 0;
            if (usefulTextLen > 1) {
                // 截取掉多余部分(比如复制粘贴)
                s.delete(1, usefulTextLen);
                // Deleting inside afterTextChanged changes the text again, so this watcher runs
                // once more with a single character. That second call does the advance, which is
                // why this call returns.
                return;
            }

            // Empty text, as left by ResetCodeTask or by onKey clearing a box, does nothing.
            if (usefulTextLen != 1) {
                return;
            }

            // 当前输入框可用并且输入动作是添加字符不是删除字符, 才进入下一个事件

            if (!this.currentInput.isEnabled()) {
                // A box that is already disabled does not advance again.
                return;
            }

            // For example, typing into box 3 unlocks and focuses box 4 and then locks box 3;
            // typing into box 6 clears focus and calls submit.
            if (null != this.nextInput) {
                this.nextInput.setEnabled(true);
                this.nextInput.requestFocus();
            } else {
                // 验证码最后一位输入完成了, 校验短信验证码
                this.currentInput.clearFocus();

                // 拼接6位验证码
                SmsLoginVerifyActivity.this.submit();
            }

            // 设置当前输入框禁用
            this.currentInput.setEnabled(false);
        }

        // 响应回退事件
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {

            // When the delete key is released, the previous box is cleared, unlocked and focused,
            // and the current one is locked. The key-down event still returns false, so default
            // handling sees it.
            if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_UP) {
                if (null != this.prevInput) {
                    this.prevInput.setText("");
                    this.prevInput.setEnabled(true);
                    this.prevInput.requestFocus();
                    this.currentInput.setEnabled(false);
                }

                // Returns true even for the first box, where there is no previous box to step back
                // to.
                return true;
            }

            return false;
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }
    }

    /**
     * Builds vCode from the first character of each box in order. An empty box adds nothing and
     * shows the format error dialog.
     */
    private void submit() {
        // 拼接6位验证码
        ArrayList<String> codes = new ArrayList<>();
        for (int i = 0; i < SmsLoginVerifyActivity.this.codeInputs.size(); ++i) {
            EditText input = SmsLoginVerifyActivity.this.codeInputs.get(i);
            Editable editable = input.getEditableText();
            String code = editable != null ? editable.toString() : "";
            if (code.length() >= 1) {
                codes.add(code.substring(0, 1));
                continue;
            }

            // 验证码格式不规范
            SmsLoginVerifyActivity.this.showError("验证码格式错误");
        }

        String vCode = TextUtils.join("", codes);

        // 提交验证码
        UserService userService = UserService.Holder.INSTANCE;
        Single fetchUserTask =
                userService.userApi.verifySmsLogin(this.phoneNumber, vCode, this.imgToken);

        LoginHandler loginHandler = new LoginHandler(userService);

        // verifySmsLogin and LoginHandler run on an io thread, and observeOn moves the success and
        // error callbacks onto the main thread.
        Single authIoTask =
                fetchUserTask.map(loginHandler).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());

        Single authUiAction =
                authIoTask.doOnSubscribe(
                        new SmsLoginVerifyConsumer(this)
                );

        // Subscribing starts the request. SmsLoginVerifyConsumer runs when it is subscribed, and
        // SmsLoginVerifyAction runs once it ends by success, error or disposal.
        authUiAction.doFinally(new SmsLoginVerifyAction(this)).subscribe(
                this.authSuccessCallback,
                this.authErrorCallback
        );
    }

    public final class AuthSuccessCallback implements io.reactivex.functions.Consumer<User> {
        @Override
        public void accept(User user) {

            Intent intent = new Intent();
            Gson gson = new Gson();
            // Same result shape as LoginActivity's success callback: the user as Gson JSON under
            // "user", with RESULT_OK.
            intent.putExtra("user", gson.toJson(user));
            SmsLoginVerifyActivity.this.setResult(RESULT_OK, intent);
            SmsLoginVerifyActivity.this.finish();
        }
    }

    public final class AuthErrorCallback implements io.reactivex.functions.Consumer<Throwable> {

        @Override
        public void accept(Throwable throwable) {

            // ApiResultException messages are shown as they are; any other error shows a generic
            // text and is logged with its stack trace.
            if (throwable instanceof ApiResultException) {
                SmsLoginVerifyActivity.this.showError(((ApiResultException) throwable).getMessage());
            } else {
                SmsLoginVerifyActivity.this.showError("验证失败");
                LOG.errorWithThrowable("验证码登录失败", throwable);
            }

            // ResetCodeTask clears the boxes one second later so the code can be typed again.
            SmsLoginVerifyActivity.this.handler.postDelayed(
                    SmsLoginVerifyActivity.this.resetCodeTask, 1000
            );
        }
    }

    public final class ResetCodeTask implements Runnable {

        @Override
        public void run() {

            int inputSize = SmsLoginVerifyActivity.this.codeInputs.size();
            for (int i = 0; i < inputSize; ++i) {
                EditText input = SmsLoginVerifyActivity.this.codeInputs.get(i);
                // Clearing a box fires its watcher with empty text, which returns early, so no
                // focus move or submit happens during the reset.
                input.setText("");
            }

            EditText firstInput = SmsLoginVerifyActivity.this.codeInputs.get(0);
            // Only the first box is unlocked here; the watchers unlock the following boxes as the
            // code is typed again.
            firstInput.setEnabled(true);
            firstInput.requestFocus();
        }
    }
}
