/*
 * Consumes success and error values from the user data chains by kind, logging or showing them. As
 * a LiveData observer of User, it fills the avatar, name, VIP and phone views. In this package,
 * logout success uses kind 3 and phone-verify success uses kind 5. The user refresh uses kind 7,
 * which falls into the default branch.
 */
package app.user.data;

import android.text.TextUtils;
import android.widget.Toast;

import androidx.lifecycle.Observer;

import com.bumptech.glide.RequestBuilder;
import com.quavetia.app.transfer.R;
import com.quavetia.app.transfer.page.uc.user.UserDataActivity;
import com.quavetia.lib.app.bo.user.User;

import java.util.Date;

import io.reactivex.functions.Consumer;
import com.bumptech.glide.Glide;

/**
 * accept() behaves according to kind. Kinds 2, 4 and 6 expect a Throwable; 1 and 3 expect a
 * String; 5 expects a Boolean; any other kind expects a User. onChanged() renders a User into the header
 * views.
 */
public final class UserDataResultCallback implements Observer, Consumer {

    public final int kind;
    public final UserDataActivity activity;

    public UserDataResultCallback(UserDataActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void accept(Object onNext) {
        UserDataActivity activity = this.activity;
        switch (this.kind) {
            case 1: {
                String msg = (String) onNext;
                activity.logger.debug("Revoke success: " + msg);
                break;
            }
            case 2: {
                Throwable throwable = (Throwable) onNext;
                // The caught throwable is not passed on; the user sees the same fixed
                // revoke-failed message for every error.
                activity.showError(new Exception("注销失败，请联系客服"));
                break;
            }
            case 3: {
                String msg = (String) onNext;
                activity.logger.debug("logout success: " + msg);
                break;
            }
            case 4: {
                Throwable throwable = (Throwable) onNext;
                activity.showError(throwable);
                break;
            }
            case 5: {
                Boolean doMerge = (Boolean) onNext;
                activity.logger.debug("PhoneVerify success, do merge: " + doMerge);
                break;
            }
            case 6: {
                Throwable throwable = (Throwable) onNext;
                Toast.makeText(activity, "更新用户数据失败", Toast.LENGTH_SHORT).show();
                break;
            }
            default: {
                User user = (User) onNext;
                activity.logger.debug("RefreshUser success");
                break;
            }
        }
    }

    @Override
    public final void onChanged(Object data) {
        UserDataActivity activity = this.activity;
        User user = (User) data;
        // Each label starts from its default resource string and is replaced only when user data
        // is present, so a null user leaves the logged-out defaults.
        String name = activity.getString(R.string.tip_state_un_login);
        String endOfVip = activity.getString(R.string.tip_vip_state_locked);
        String phone = activity.getString(R.string.tip_no_phone);
        String avatar = null;
        // 1. 头像
        // 2. 用户名
        if (user != null) {
            // 头像
            avatar = user.getAvatar();
            // name is taken as is, while phone below replaces the default only when it is
            // non-empty.
            name = user.getName();
            boolean isVip = User.isVip(user);
            if (isVip) {
                // getVipEnd is treated as seconds. Multiplying by 1000L converts it to
                // milliseconds in long arithmetic, so 86400 becomes 86400000.
                endOfVip = String.format("有效至%s",
                        activity.dateFormat.format(new Date(user.getAccount().getVipEnd() * 1000L)));
            }
            if (!TextUtils.isEmpty(user.getPhone())) {
                phone = user.getPhone();
            }
        }


        ((RequestBuilder) ((RequestBuilder) ((RequestBuilder) Glide.with(activity.binding.avatarImage)
                .asDrawable()
                .load(avatar)
                .circleCrop())
                .placeholder(R.drawable.svg_user_icon))
                .error(R.drawable.svg_user_icon)).into(activity.binding.avatarImage);
        activity.binding.nameText.setText(name);
        activity.binding.vipText.setText(endOfVip);
        activity.binding.phoneText.setText(phone);
    }
}
