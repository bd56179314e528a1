/*
 * Serves two callers. As an Action, run() ends the refresh layout's exit animation. As an
 * Observer, onChanged draws the header for the current user or for the logged-out state.
 */
package app.home;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.Observer;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.quavetia.app.transfer.R;
import com.quavetia.lib.app.bo.user.User;

import java.util.Date;
import io.reactivex.functions.Action;

public final class UserStateUpdater implements Action, Observer {


    public final HomeFragment fragment;

    public UserStateUpdater(HomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.binding.refreshLayout.animateExit();
    }

    @Override
    public void onChanged(Object obj) {
        final User user = (User) obj;
        final boolean isLogin = user != null;
        // Each call hides exactly one of card and toolbar through toBeHide, after making the other
        // visible. VIP users see the toolbar, while non-VIP and logged-out users see the card.
        final View toBeHide;
        if (isLogin) {
            final boolean isVip = User.isVip(user);
            fragment.binding.title.setText(user.getName());
            TextView tv_1 = fragment.binding.subtitle;
            int vip_state_txt = isVip ? R.string.tip_vip_state_unlock : R.string.tip_vip_state_locked;
            tv_1.setText(vip_state_txt);
            ImageView iv_vip = fragment.binding.secondIcon;
            // INVISIBLE keeps the badge's layout space, so the header does not shift when VIP
            // status changes.
            int vis = isVip ? View.VISIBLE : View.INVISIBLE;
            iv_vip.setVisibility(vis);
            // Loads the avatar with Glide as a circle crop and shows the default user icon until
            // the image arrives.
            RequestBuilder builder = (RequestBuilder) Glide.with(fragment).asDrawable().load(user.getAvatar()).circleCrop();
            RequestBuilder builder1 = (RequestBuilder) builder.placeholder(R.drawable.svg_user_icon);
            ImageView img_avatar = fragment.binding.icon;
            builder1.into(img_avatar);
            if (isVip) {
                ((HomeFragment) fragment).binding.toolbar.setVisibility(View.VISIBLE);
                TextView text_1 = ((HomeFragment) fragment).binding.footer;
                final String txt = String.format(
                        "有效至 %s",
                        ((HomeFragment) fragment).dateFormat.format(
                                new Date(user.getAccount().getVipEnd() * 1000L)));
                text_1.setText(txt);
                toBeHide = ((HomeFragment) fragment).binding.card;
            } else {
                ((HomeFragment) fragment).binding.card.setVisibility(View.VISIBLE);
                toBeHide = ((HomeFragment) fragment).binding.toolbar;
            }
        } else {
            fragment.binding.title.setText(R.string.tip_state_un_login);
            fragment.binding.subtitle.setText(R.string.tip_click_login);
            fragment.binding.icon.setImageResource(R.drawable.svg_user_icon);
            fragment.binding.secondIcon.setVisibility(View.INVISIBLE);
            fragment.binding.card.setVisibility(View.VISIBLE);

            toBeHide = fragment.binding.toolbar;
        }
        toBeHide.setVisibility(View.GONE);
        // Pull-to-refresh is enabled only while a user is logged in.
        fragment.binding.refreshLayout.setPullAble(isLogin);
    }
}
