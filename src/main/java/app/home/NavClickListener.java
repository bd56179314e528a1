/*
 * Handles taps on home-screen entries, and the id given at construction picks the mode. With id 0
 * it handles the VIP entry based on login and VIP state. Any other id dispatches on the tapped
 * view's resource id to one of several pages.
 */
package app.home;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.google.android.material.snackbar.Snackbar;
import com.quavetia.app.transfer.R;
import com.quavetia.app.transfer.page.login.LoginActivity;
import com.quavetia.app.transfer.page.uc.AboutActivity;
import com.quavetia.app.transfer.page.uc.ClearStorageActivity;
import com.quavetia.app.transfer.page.uc.customer.CustomerActivity;
import com.quavetia.app.transfer.page.uc.UseGuideActivity;
import com.quavetia.app.transfer.page.uc.invite.InviteActivity;
import com.quavetia.app.transfer.page.uc.SuggestionActivity;
import com.quavetia.app.transfer.page.uc.trade.TradeListActivity;
import com.quavetia.app.transfer.page.uc.vip.VipPurchaseActivity;
import com.quavetia.lib.app.bo.user.User;

public final class NavClickListener implements View.OnClickListener {

    public final HomeFragment fragment;
    /**
     * Only the value 0 selects the VIP branch, and every other value falls through to the view-id
     * dispatch.
     */
    public final int id;

    public NavClickListener(HomeFragment fragment, int id) {
        this.id = id;
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        switch (id) {
            case 0: {
                // A null current user counts as logged out and opens the login screen. A VIP user
                // gets a short Snackbar on refreshLayout, and anyone else is sent to the purchase
                // page.
                User user = fragment.viewModel.userState.getValue();
                if (user == null) {
                    LoginActivity.start(fragment.requireActivity());
                } else if (User.isVip(user)) {
                    Snackbar.make(fragment.binding.refreshLayout, "VIP权益生效中", Snackbar.LENGTH_SHORT).show();
                } else {
                    Context context = fragment.requireContext();
                    context.startActivity(new Intent(context, VipPurchaseActivity.class));
                }
                break;
            }
            default: {
                // This local id shadows the field id. From here on, only the tapped view's
                // resource id matters.
                int id = view.getId();
                // A view id that matches none of these branches does nothing.
                if (id == R.id.opt_bar_1) {
                    Activity activity = fragment.requireActivity();
                    Intent intent = new Intent(activity, UseGuideActivity.class);
                    // setFlags replaces every flag on the intent, unlike the addFlags calls in the
                    // branches below.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    activity.startActivity(intent);
                } else if (id == R.id.opt_bar_2) {
                    Context context = fragment.requireContext();
                    Intent intent = new Intent(context, CustomerActivity.class);
                    // NEW_TASK lets startActivity succeed even when the context from requireContext() is not an
                    // Activity.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                } else if (id == R.id.opt_bar_3) {
                    Context context = fragment.requireContext();
                    Intent intent = new Intent(context, ClearStorageActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                } else if (id == R.id.opt_bar_4) {
                    Activity activity = fragment.requireActivity();
                    // This launch starts from the Activity itself, so it adds no NEW_TASK flag.
                    activity.startActivity(new Intent(activity, TradeListActivity.class));
                } else if (id == R.id.opt_bar_6) {
                    Activity activity = fragment.requireActivity();
                    activity.startActivity(new Intent(activity, InviteActivity.class));
                } else if (id == R.id.opt_bar_7) {
                    Context context = fragment.requireContext();
                    Intent intent = new Intent(context, SuggestionActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                } else if (id == R.id.opt_bar_8) {
                    Context context = fragment.requireContext();
                    Intent intent = new Intent(context, AboutActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
                break;
            }
        }
    }
}
