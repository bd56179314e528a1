/*
 * Builds the home screen in a single pass of onViewCreated. It looks up each required child view
 * in a fixed order and stops with a NullPointerException naming the first ID not found. Only after
 * every lookup succeeds does it create the PullRefreshBinding, so binding stays null whenever a
 * lookup fails. It then attaches click handlers to the card and the empty view, fills each option
 * row through bindOptionItem, registers the pull-to-refresh callback and starts observing
 * userState last. All option rows share the single clickListener field, while the card gets its
 * own NavClickListener.
 */
package app.home;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import app.binding.PullRefreshBinding;
import app.binding.OptionBarBinding;
import app.state.HomeViewModel;
import app.ui.action.ActionClickListener;
import androidx.viewbinding.ViewBindings;
import app.util.logging.TaggedLogger;

import com.google.android.material.card.MaterialCardView;
import com.quavetia.app.transfer.R;
import com.quavetia.lib.app.ui.layout.PullRefreshLayout;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Home screen fragment. It binds its views by ID, fills the seven option rows and observes user
 * state from a HomeViewModel whose owner is requireActivity().
 */
public class HomeFragment extends Fragment {
    /**
     * Assigned only at the end of a successful onViewCreated, and null before then or after a
     * missing view.
     */
    public PullRefreshBinding binding;

    public final TaggedLogger logger = new TaggedLogger(HomeFragment.class.getSimpleName());
    public final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);

    public HomeViewModel viewModel;

    /**
     * This one instance is attached by bindOptionItem to every option row, so all row clicks
     * arrive at the same listener.
     */
    public final NavClickListener clickListener = new NavClickListener(this, 1);

    /**
     * The layout id passed here is inflated by Fragment, and the resulting root is what
     * onViewCreated receives.
     */
    public HomeFragment() {
        super(R.layout.frag_home_uc);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        // id is set before each lookup, so the exception at the end reports the resource name of
        // the first view that was missing.
        int id = R.id.first_path;
        // first_path is only checked for presence and is not kept in the binding.
        if ((MaterialCardView) ViewBindings.findChildViewById(view, R.id.first_path) != null) {
            id = R.id.is_vip_card;
            RelativeLayout vipCardLayout = (RelativeLayout) ViewBindings.findChildViewById(view, R.id.is_vip_card);
            if (vipCardLayout != null) {
                id = R.id.opt_bar_1;
                View optBar1 = ViewBindings.findChildViewById(view, R.id.opt_bar_1);
                if (optBar1 != null) {
                    // Each option bar is an included layout, wrapped in its own OptionBarBinding
                    // so its icon and title can be reached.
                    OptionBarBinding firstRow = OptionBarBinding.bind(optBar1);
                    id = R.id.opt_bar_2;
                    View optBar2 = ViewBindings.findChildViewById(view, R.id.opt_bar_2);
                    if (optBar2 != null) {
                        OptionBarBinding secondRow = OptionBarBinding.bind(optBar2);
                        id = R.id.opt_bar_3;
                        View optBar3 = ViewBindings.findChildViewById(view, R.id.opt_bar_3);
                        if (optBar3 != null) {
                            OptionBarBinding thirdRow = OptionBarBinding.bind(optBar3);
                            id = R.id.opt_bar_4;
                            View optBar4 = ViewBindings.findChildViewById(view, R.id.opt_bar_4);
                            if (optBar4 != null) {
                                OptionBarBinding fourthRow = OptionBarBinding.bind(optBar4);
                                // The fifth row binds opt_bar_6, the sixth opt_bar_7 and the
                                // seventh opt_bar_8. No opt_bar_5 is looked up.
                                id = R.id.opt_bar_6;
                                View optBar6 = ViewBindings.findChildViewById(view, R.id.opt_bar_6);
                                if (optBar6 != null) {
                                    OptionBarBinding fifthRow = OptionBarBinding.bind(optBar6);
                                    id = R.id.opt_bar_7;
                                    View optBar7 = ViewBindings.findChildViewById(view, R.id.opt_bar_7);
                                    if (optBar7 != null) {
                                        OptionBarBinding sixthRow = OptionBarBinding.bind(optBar7);
                                        id = R.id.opt_bar_8;
                                        View optBar8 = ViewBindings.findChildViewById(view, R.id.opt_bar_8);
                                        if (optBar8 != null) {
                                            OptionBarBinding seventhRow = OptionBarBinding.bind(optBar8);
                                            id = R.id.second_path;
                                            // Like first_path, second_path only has to exist and
                                            // is not stored.
                                            if ((MaterialCardView) ViewBindings.findChildViewById(view,
                                                    R.id.second_path) != null) {
                                                id = R.id.user_header_layout;
                                                RelativeLayout userHeaderLayout = (RelativeLayout) ViewBindings.findChildViewById(view,
                                                        R.id.user_header_layout);
                                                if (userHeaderLayout != null) {
                                                    id = R.id.user_icon;
                                                    AppCompatImageView userIcon = (AppCompatImageView) ViewBindings.findChildViewById(view,
                                                            R.id.user_icon);
                                                    if (userIcon != null) {
                                                        id = R.id.user_icon_layout;
                                                        // user_icon_layout is also checked for presence
                                                        // only.
                                                        if ((CardView) ViewBindings.findChildViewById(view,
                                                                R.id.user_icon_layout) != null) {
                                                            id = R.id.user_name;
                                                            AppCompatTextView userName = (AppCompatTextView) ViewBindings.findChildViewById(view,
                                                                    R.id.user_name);
                                                            if (userName != null) {
                                                                id = R.id.user_state_icon;
                                                                AppCompatImageView userStateIcon = (AppCompatImageView) ViewBindings.findChildViewById(view,
                                                                        R.id.user_state_icon);
                                                                if (userStateIcon != null) {
                                                                    id = R.id.user_state_tip;
                                                                    AppCompatTextView userStateTip = (AppCompatTextView) ViewBindings.findChildViewById(view,
                                                                            R.id.user_state_tip);
                                                                    if (userStateTip != null) {
                                                                        id = R.id.vip_card;
                                                                        AppCompatImageView vipCard = (AppCompatImageView) ViewBindings.findChildViewById(view,
                                                                                R.id.vip_card);
                                                                        if (vipCard != null) {
                                                                            id = R.id.vip_expired_time;
                                                                            TextView vipExpiredTime = (TextView) ViewBindings.findChildViewById(view,
                                                                                    R.id.vip_expired_time);
                                                                            if (vipExpiredTime != null) {
                                                                                id = R.id.vip_path;
                                                                                CardView vipPath = (CardView) ViewBindings.findChildViewById(view,
                                                                                        R.id.vip_path);
                                                                                if (vipPath != null) {
                                                                                    // The root view is cast to PullRefreshLayout, so the
                                                                                    // layout's root must be that type or a
                                                                                    // ClassCastException is thrown here.
                                                                                    binding = new PullRefreshBinding((PullRefreshLayout) view, vipCardLayout,
                                                                                            firstRow, secondRow, thirdRow, fourthRow, fifthRow, sixthRow, seventhRow,
                                                                                            userHeaderLayout, userIcon, userName, userStateIcon, userStateTip,
                                                                                            vipCard, vipExpiredTime, vipPath);

                                                                                    // The ViewModel is obtained with requireActivity() as its owner
                                                                                    // rather than this fragment, so its lifetime and
                                                                                    // sharing follow that owner.
                                                                                    viewModel = new ViewModelProvider(requireActivity()).get(HomeViewModel.class);

                                                                                    // The card gets a NavClickListener separate from the
                                                                                    // shared clickListener field, created with a
                                                                                    // different argument.
                                                                                    binding.card.setOnClickListener(new NavClickListener(this, 0));

                                                                                    // The empty view is handled by an
                                                                                    // ActionClickListener rather than by the navigation
                                                                                    // listeners.
                                                                                    binding.emptyView.setOnClickListener(new ActionClickListener(this, 1));

                                                                                    // The rows differ only in icon and title. Every
                                                                                    // click on them goes to clickListener.
                                                                                    bindOptionItem(binding.firstRow, R.drawable.uc_ic_use_help,
                                                                                            R.string.activity_name_use_guild);
                                                                                    bindOptionItem(binding.secondRow, R.drawable.uc_ic_contact_kefu,
                                                                                            R.string.btn_contact_wx);
                                                                                    bindOptionItem(binding.thirdRow, R.drawable.uc_ic_clean1,
                                                                                            R.string.activity_name_clear_storage);
                                                                                    bindOptionItem(binding.fourthRow, R.drawable.uc_ic_shopping_history,
                                                                                            R.string.activity_name_order_history);
                                                                                    bindOptionItem(binding.fifthRow, R.drawable.uc_ic_invite_install,
                                                                                            R.string.title_invite_share);
                                                                                    bindOptionItem(binding.sixthRow, R.drawable.uc_ic_question_feedback,
                                                                                            R.string.activity_name_feedback);
                                                                                    bindOptionItem(binding.seventhRow, R.drawable.uc_ic_about_1,
                                                                                            R.string.tip_name_about_app);

                                                                                    // The pull-to-refresh callback is given this
                                                                                    // fragment so it can act on it when refreshing.
                                                                                    binding.refreshLayout.setCallback(new SyncSuccessHandler(this));

                                                                                    // The view is the lifecycle owner, so updates
                                                                                    // stop when the view is destroyed and the current state is
                                                                                    // delivered once on observe.
                                                                                    viewModel.userState.observe(getViewLifecycleOwner(), new UserStateUpdater(this));
                                                                                    return;
                                                                                }
                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached when any lookup above returned null. getResourceName gives the resource name of
        // the id that failed.
        String resourceName = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    /**
     * The index parameter is the row's binding, not a number. getString needs the fragment to be
     * attached, which holds when it is called from onViewCreated.
     */
    public final void bindOptionItem(OptionBarBinding index, int drawable, int title) {
        String text = this.getString(title);
        ((AppCompatImageView) index.icon).setImageResource(drawable);
        ((AppCompatTextView) index.title).setText(text);
        // The listener goes on the row's root, so tapping anywhere on the row triggers it, not
        // just the icon or the title.
        index.getRoot().setOnClickListener(clickListener);
    }
}
