/*
 * Shows the "me" page: a user header (avatar, title, VIP badge), an unlock status row, and option
 * rows that open other screens. onCreate obtains the device auth manager and an activity-scoped
 * NotificationsViewModel. onViewCreated then runs initView to fill and wire the views, followed by
 * bindModel to observe the account and unlock state. The account is pushed into the view model
 * from UserServer on each resume and when the login or user-info screens return. Each account
 * change triggers a recheck of the unlock state, whose result drives the unlock row.
 */
package com.quavetia.app.transfer.page.main.notifications;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.quavetia.app.base.bo.user.UserAccount;
import com.quavetia.app.base.user.service.UserServer;
import com.quavetia.app.transfer.page.login.LoginActivity;
import com.quavetia.app.base.utils.Logger;
import com.quavetia.app.transfer.R;
import com.quavetia.app.transfer.busyness.UmengStatistic;
import com.quavetia.app.transfer.busyness.device.DeviceAuthManager;
import com.quavetia.app.transfer.page.auth.ActivityAuthorizeGuide;
import com.quavetia.app.transfer.page.uc.AboutActivity;
import com.quavetia.app.transfer.page.uc.ClearStorageActivity;
import com.quavetia.app.transfer.page.uc.OrderHistoryActivity;
import com.quavetia.app.transfer.page.uc.SuggestionActivity;
import com.quavetia.app.transfer.page.uc.UseGuideActivity;
import com.quavetia.app.transfer.page.uc.UserInfoActivity;
import com.quavetia.app.transfer.page.uc.WifiShareActivity;

import org.jetbrains.annotations.NotNull;

/**
 * 主页-我的  View视图
 */
public class NotificationsFragment extends Fragment {

    /**
     * Taken from the activity's ViewModelProvider, so it is shared with other fragments of the
     * same activity and outlives this fragment's view.
     */
    public NotificationsViewModel notificationsViewModel;

    public DeviceAuthManager deviceAuthManager;

    /**
     * Header views, assigned in initView and rewritten by the account observer.
     */
    public ImageView vUserIcon;
    public TextView vUserTitle;
    public TextView vVipStatusTip;
    public ImageView vVipStatusIcon;

    /**
     * Icon and text inside the opt_authorize row; the unlock observer rewrites them whenever the
     * unlock state changes.
     */
    public ImageView vUnlockIcon;
    public TextView vUnlockTip;

    @NotNull
    public static NotificationsFragment newInstance() {
        return new NotificationsFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must exist before bindModel runs, since every account change passes it to
        // checkUnlockState.
        deviceAuthManager = DeviceAuthManager.get(requireContext());
        notificationsViewModel = new ViewModelProvider(requireActivity()).get(NotificationsViewModel.class);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.view_uc, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initView must run before bindModel, because the observers write to fields such as
        // vUserIcon that only initView assigns.
        initView(view);
        bindModel();
    }

    public final void initView(@NotNull View view) {
        // The whole header row is clickable; onClickLsn opens user info or login depending on
        // login state.
        RelativeLayout vUserInfo = view.findViewById(R.id.v_user_info);
        vUserInfo.setOnClickListener(onClickLsn);

        vVipStatusTip = view.findViewById(R.id.v_vip_status_tip);
        vVipStatusIcon = view.findViewById(R.id.v_vip_status_icon);

        vUserIcon = view.findViewById(R.id.v_user_icon);
        vUserTitle = view.findViewById(R.id.v_user_title);

        // opt_authorize
        View optAuthorize = view.findViewById(R.id.opt_authorize);
        // Icon and text are only initial values here; the unlock observer replaces both once
        // checkUnlockState publishes a state.
        setOptItem(optAuthorize, R.drawable.ic_lock, getString(R.string.ui_free_data_v2));
        optAuthorize.setOnClickListener(onClickLsn);
        // Looked up inside the row because every option row reuses the child ids v_opt_icon and
        // v_opt_txt, which setOptItem also relies on.
        vUnlockIcon = optAuthorize.findViewById(R.id.v_opt_icon);
        vUnlockTip = optAuthorize.findViewById(R.id.v_opt_txt);

        // opt_use_guide
        View optUseGuide = view.findViewById(R.id.opt_use_guide);
        setOptItem(optUseGuide, R.drawable.ic_use_guide_24, getString(R.string.ui_free_data_v2));
        optUseGuide.setOnClickListener(onClickLsn);

        // opt_share_wifi
        View optWifiShare = view.findViewById(R.id.opt_share_wifi);
        setOptItem(optWifiShare, R.drawable.ic_wifi_share, getString(R.string.ui_open_source));
        optWifiShare.setOnClickListener(onClickLsn);

        View optClearStorage = view.findViewById(R.id.opt_clear_storage);
        setOptItem(optClearStorage, R.drawable.ic_clear_all_24, getString(R.string.ui_external_storage_clean));
        optClearStorage.setOnClickListener(onClickLsn);

        // opt_history
        View optHistory = view.findViewById(R.id.opt_payment_history);
        setOptItem(optHistory, R.drawable.icon_history, getString(R.string.ui_payment_history));
        optHistory.setOnClickListener(onClickLsn);

        // opt_suggestion
        View optSuggestion = view.findViewById(R.id.opt_suggestion);
        setOptItem(optSuggestion, R.drawable.ic_opt_suggestion, getString(R.string.ui_page_title_suggestion));
        optSuggestion.setOnClickListener(onClickLsn);

        // opt_about
        View optAbout = view.findViewById(R.id.opt_about);
        setOptItem(optAbout, R.drawable.ic_about, getString(R.string.title_activity_about));
        optAbout.setOnClickListener(onClickLsn);
    }


    public final void bindModel() {
        // The view lifecycle owner ties this observer to the current view, so a destroyed view's
        // observer is removed before a new view gets its own.
        notificationsViewModel.observeAccount(getViewLifecycleOwner(), new Observer<UserAccount>() {
            @Override
            public void onChanged(UserAccount account) {
                // Serializes the whole account into the debug log on every change.
                Logger.d("NotificationsFragment", "user: " + new Gson().toJson(account));
                // Every account change, including a null account, rechecks the unlock state; the
                // result arrives through observeUnlock below.
                notificationsViewModel.checkUnlockState(deviceAuthManager);

                // A null account is shown as the default avatar and title, with the VIP tip and
                // icon hidden.
                if (account == null) {
                    vUserIcon.setImageResource(R.drawable.img_default_avatar);
                    vUserTitle.setText(R.string.prompt_uc_default_user_title);

                    vVipStatusTip.setVisibility(View.GONE);
                    vVipStatusIcon.setVisibility(View.GONE);
                } else {
                    // Stays null when the account has no user; Glide then shows the error
                    // drawable, since no fallback is set.
                    String avatarUrl = null;
                    if (account.getUser() != null) {
                        avatarUrl = account.getUser().getAvatar();
                    }
                    vUserTitle.setText(account.showTitle());
                    // Glide.with(this fragment) ties the request to the fragment's lifecycle, so
                    // it stops when the fragment does.
                    Glide.with(NotificationsFragment.this).load(avatarUrl)
                            .error(R.drawable.img_default_avatar)
                            .into(vUserIcon);

                    vVipStatusTip.setVisibility(View.VISIBLE);
                    vVipStatusIcon.setVisibility(View.VISIBLE);

                    // VIP state is read from UserServer at the moment the observer runs, not from
                    // the observed account.
                    if (UserServer.get().isVip()) {
                        vVipStatusTip.setText(getString(R.string.ui_expiring));
                        vVipStatusTip.setTextColor(0xfffec675);
                        vVipStatusIcon.setImageResource(R.drawable.ic_vip_16);
                    } else {
                        vVipStatusTip.setText(getString(R.string.ui_non_expired));
                        vVipStatusTip.setTextColor(0xffaeaba8);
                        vVipStatusIcon.setImageResource(R.drawable.ic_non_vip_16);
                    }
                }
            }
        });

        notificationsViewModel.observeUnlock(getViewLifecycleOwner(), new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean unlock) {
                // unlock is unboxed here, so the view model must never publish null on this
                // stream.
                if (unlock) {
                    vUnlockIcon.setImageResource(R.drawable.ic_unlock);
                    boolean vip = UserServer.get().isVip();
                    // The unlocked summary text differs for VIP and non-VIP users, again read from
                    // UserServer at this moment.
                    vUnlockTip.setText(vip ? R.string.ui_free_limit_summary_v2 : R.string.ui_free_limit_summary);
                    // The unlocked color comes from the com.mobile.auth module's resources, not
                    // this app's.
                    vUnlockTip.setTextColor(getResources().getColor(com.mobile.auth.R.color.colorPrimary));
                } else {
                    vUnlockIcon.setImageResource(R.drawable.ic_lock);
                    vUnlockTip.setText(R.string.txt_url_unlock);
                    vUnlockTip.setTextColor(getResources().getColor(R.color.grey_400));
                }
            }
        });
    }

    /**
     * Fills one option row. Each row layout must contain v_opt_icon and v_opt_txt children; if
     * either is missing, findViewById returns null and the setter throws.
     */
    public final void setOptItem(View parent, int icon, String tip) {
        ImageView iconView = parent.findViewById(R.id.v_opt_icon);
        TextView txtView = parent.findViewById(R.id.v_opt_txt);
        iconView.setImageResource(icon);
        txtView.setText(tip);
    }

    /**
     * One listener serves every option row and the header, dispatching on view id; any other id
     * does nothing.
     */
    public final View.OnClickListener onClickLsn = v -> {
        int vId = v.getId();
        if (vId == R.id.opt_authorize) {
            ActivityAuthorizeGuide.start(requireContext());
            // The authorize entry is reported with the source "UserCenter" after the guide is
            // opened.
            UmengStatistic.reportPayEntry("UserCenter");
        } else if (vId == R.id.opt_use_guide) {
            UseGuideActivity.start(requireActivity());
        } else if (vId == R.id.opt_share_wifi) {
            WifiShareActivity.start(requireContext());
        } else if (vId == R.id.opt_clear_storage) {
            ClearStorageActivity.start(requireContext());
        } else if (vId == R.id.opt_payment_history) {
            OrderHistoryActivity.start(requireContext());
        } else if (vId == R.id.opt_suggestion) {
            SuggestionActivity.start(requireContext());
        } else if (vId == R.id.opt_about) {
            AboutActivity.start(requireContext());
        } else if (vId == R.id.v_user_info) {
            // Request code 1001 (user info) and 1000 (login) are the values onActivityResult
            // matches below.
            if (notificationsViewModel.hasLogin()) {
                startActivityForResult(UserInfoActivity.start(requireContext()), 1001);
            } else {
                startActivityForResult(LoginActivity.loginIntent(requireContext()), 1000);
            }
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After login, only an OK result with data counts. The account is then reread from
        // UserServer and published only if non-null.
        if (requestCode == 1000
                && resultCode == Activity.RESULT_OK && data != null) {
            UserAccount account = UserServer.get().getAccount();
            if (account != null) {
                // 登录成功，直接更新界面即可
                notificationsViewModel.setAccount(account);
            }
        }

        // For user info, any result code refreshes the header. Even a null account is published,
        // which the observer renders as the default state.
        if (requestCode == 1001) {
            notificationsViewModel.setAccount(UserServer.get().getAccount());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Republishing on every resume makes account changes made on other screens show when the
        // user returns here.
        notificationsViewModel.setAccount(UserServer.get().getAccount());
    }
}
