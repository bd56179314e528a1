/*
 * Shows the signed-in user's profile and handles sign-out and account deletion. initView reads the
 * account from UserServer and either fills the avatar, nickname, login name, password and phone
 * rows or, when there is no account, signs out at once. Sign-out (from the exit button or that
 * path) and deletion (from a menu item after a confirm dialog) both subscribe to UserServer
 * streams observed on the main thread. Both finish the screen when the stream ends, whatever the
 * outcome.
 */
package com.quavetia.app.transfer.page.uc;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.quavetia.app.base.bo.user.User;
import com.quavetia.app.base.bo.user.UserAccount;
import com.quavetia.app.base.ui.SimpleLoadingDialog;
import com.quavetia.app.base.user.service.UserServer;
import com.quavetia.app.base.utils.Logger;
import com.quavetia.app.transfer.R;
import com.quavetia.app.transfer.ui.YesOrNoDialog;
import com.quavetia.app.transfer.utils.TextFormat;

import io.reactivex.android.schedulers.AndroidSchedulers;

public class UserInfoActivity extends AppCompatActivity
{
    @BindView(R.id.user_avatar)
    public ImageView vAvatarView ;
    @BindView(R.id.user_nike)
    public TextView vNikeView ;
    @BindView(R.id.user_login_name)
    public TextView vLoginName ;
    @BindView(R.id.user_password)
    public TextView vPassword ;
    @BindView(R.id.user_bind_phone)
    public TextView vPhoneNumber;

    /** 退出弹框 */
    public SimpleLoadingDialog exitingDialog = SimpleLoadingDialog.create() ;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_info);
        initView();
        bindModel();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.action_user_info , menu) ;
        return super.onCreateOptionsMenu(menu);
    }


    /**
     * 初始化控件
     */
    public final void initView() {
        ButterKnife.bind(this) ;
        ActionBar appActionBar = getSupportActionBar();
        if (appActionBar != null) {
            appActionBar.setElevation(1);
            appActionBar.setDisplayHomeAsUpEnabled(true);
        }

        // 显示用户信息
        UserAccount userAccount = UserServer.get().getAccount();
        // A missing account or user starts sign-out, which finishes this screen, so no fields are
        // filled.
        if(userAccount == null || userAccount.getUser() == null){
            exitLogin();
        } else {
            User user = userAccount.getUser() ;
            // Glide loads the avatar into the bound view and falls back to the default avatar
            // drawable when loading fails.
            Glide.with(this)
                    .load(user.getAvatar())
                    .error(R.drawable.ic_default_avatar)
                    .into(vAvatarView);
            String nike = user.getNick();
            vNikeView.setText(nike != null? nike : getString(R.string.action_to_set_nike));
            String loginName = user.getName();
            vLoginName.setText(loginName !=null ? loginName : getString(R.string.action_to_set_name));
            // The password row shows a fixed "***" whenever a login name exists; the password
            // itself is never read here.
            vPassword.setText(loginName != null ? "***" : getString(R.string.action_to_set_password));
            String phone = user.getPhone();
            // Each null field shows a prompt string in place of a value.
            vPhoneNumber.setText(phone != null ? TextFormat.invisibleForPhone(phone) : getString(R.string.action_to_bind_phone));

        }
    }

    /**
     * 绑定模型
     */
    public final void bindModel() {

    }

    @OnClick(R.id.user_exit)
    public void onViewClick(View v){
        // Only user_exit is routed here by the binding, so other ids do nothing.
        switch (v.getId()){
            case R.id.user_exit: exitLogin() ; break ;
        }
    }

    public final void exitLogin() {
        // doOnSubscribe shows the loading dialog as soon as subscribe runs, and doFinally finishes
        // the activity after either success or error; both results are only logged.
        UserServer.get().exitLogin()
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(disposable -> exitingDialog.show(getSupportFragmentManager(), "exiting"))
                .doFinally(()->finish())
                .subscribe(
                        result -> Log.d("UserInfoActivity", "exit success."),
                        throwable -> Log.d("UserInfoActivity", "exit fail."));
    }

    // 返回处理
    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item)
    {
        if(item.getItemId() == android.R.id.home){
            finish();
            return true ;
        }
        // Deletion runs only after the user confirms; the dialog is dismissed for either button.
        if(item.getItemId() == R.id.action_ua_destroy){ // 注销账号
            YesOrNoDialog.create(new YesOrNoDialog.DialogInfo(
                    "是否注销应用账户？",
                    "确定后，账户内所有信息（包括Vip信息、购买记录等）将被清空；账户被注销后，无法再次注册使用。",
                    "确定", "取消"))
                    .setOnClick((dialog, which) -> {
                        if(which == DialogInterface.BUTTON_POSITIVE) startDeleteAccount();
                        dialog.dismiss();
                    })
                    .show(getSupportFragmentManager(), "dialog") ;
        }
        // The delete branch falls through to the superclass result instead of returning true
        // itself.
        return super.onOptionsItemSelected(item) ;
    }

    /**
     * The screen closes whether deletion succeeds or fails; a failure is logged and shown to the user.
     */
    public final void startDeleteAccount() {
        UserServer.get().deleteAccount()
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(()->finish())
                .subscribe(
                        result -> Logger.d("UserInfoActivity", "delete account success."),
                        throwable -> {
                            Logger.d("UserInfoActivity", "delete account fail: " + throwable.getMessage());
                            // The application context is used for the toast because the activity
                            // is finishing in doFinally.
                            Toast.makeText(getApplicationContext(), "账户注销失败，请稍后重试", Toast.LENGTH_LONG).show();
                        });
    }

    /**
     * Only builds the launch intent; the caller must start it.
     */
    public static Intent start(Context context) {
        return new Intent(context, UserInfoActivity.class);
    }
}
