/*
 * Shows the login screen: a main login button, a row of alternative login choices inflated from a
 * shared item layout, and an agreement line whose two bracketed titles open web pages. onCreate
 * must run first, because it fetches the activity-scoped LoginViewModel whose agreement state
 * onViewCreated copies into the checkbox. Clicks and checkbox changes go to listener objects that
 * receive this fragment and an integer code passed as given.
 */
package loginpage;

import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import app.click.ClickDispatcher;
import app.click.ClickHandler;
import app.login.LoginViewModel;
import app.login2.CheckedChangeListener;
import app.storage.ContractStore;
import app.ui.action.ActionClickListener;
import com.quavetia.app.transfer.R;
import androidx.viewbinding.ViewBindings;

public class LoginFragment extends Fragment {

    public LoginViewModel viewModel;

    public LoginFragment() {
        // Passing the layout id to the Fragment constructor makes the base class inflate it, so
        // onViewCreated receives the already inflated root.
        super(R.layout.frag_wx_login);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        // Every id looked up here must exist in the layout. The first missing one makes
        // requireView throw before any listener is attached.
        ImageView appIcon = (ImageView) requireView(view, R.id.app_icon);
        CardView appIconLayout = (CardView) requireView(view, R.id.app_icon_layout);
        CheckBox contractCheckBtn = (CheckBox) requireView(view, R.id.contract_check_btn);
        TextView contractTip = (TextView) requireView(view, R.id.contract_tip);
        CardView loginBtn = (CardView) requireView(view, R.id.login_btn);
        LinearLayout loginTipLayout = (LinearLayout) requireView(view, R.id.login_tip_layout);
        LinearLayout otherLoginTypeLayout = (LinearLayout) requireView(view, R.id.other_login_type_layout);
        TextView tipLoginByOther = (TextView) requireView(view, R.id.tip_login_by_other);
        CardView wxLoginLayout = (CardView) requireView(view, R.id.wx_login_layout);
        // The cast assumes the layout's root element is a RelativeLayout; any other root type
        // throws ClassCastException.
        RelativeLayout rootLayout = (RelativeLayout) view;

        int dp1 = getResources().getDimensionPixelSize(R.dimen.dp1);

        loginBtn.setOnClickListener(new ClickHandler(this, 6));

        // Each choice row is 100dp wide with wrap-content height and is centered vertically. Both
        // rows are added with this same params object.
        int dp100 = dp1 * 100;
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(dp100, LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER_VERTICAL;

        // Inflating with attachToRoot false lets the row be added below with these params instead
        // of the ones from its XML.
        View alipayView = LayoutInflater.from(otherLoginTypeLayout.getContext())
                .inflate(R.layout.item_login_type, otherLoginTypeLayout, false);
        String tipAlipay = getString(R.string.login_by_alipay);
        ActionClickListener alipayListener = new ActionClickListener(this, 5);
        ImageView alipayIcon = alipayView.findViewById(R.id.login_icon);
        alipayIcon.setImageResource(R.drawable.svg_icon_ali);
        TextView alipayTip = alipayView.findViewById(R.id.login_type_tip);
        alipayTip.setText(tipAlipay);
        alipayView.setOnClickListener(alipayListener);
        otherLoginTypeLayout.addView(alipayView, lp);

        View otherView = LayoutInflater.from(otherLoginTypeLayout.getContext())
                .inflate(R.layout.item_login_type, otherLoginTypeLayout, false);
        String tipOther = getString(R.string.login_by_other_phone);
        ClickDispatcher otherPhoneListener = new ClickDispatcher(this, 7);
        ImageView otherIcon = otherView.findViewById(R.id.login_icon);
        otherIcon.setImageResource(R.drawable.svg_icon_phone_other);
        TextView otherTip = otherView.findViewById(R.id.login_type_tip);
        otherTip.setText(tipOther);
        otherView.setOnClickListener(otherPhoneListener);
        otherLoginTypeLayout.addView(otherView, lp);

        // Both URLs come from stored preferences and are null when nothing was saved under these
        // keys. The spans pass them on unchanged.
        String privacyUrl = ContractStore.Holder.instance.prefs.getString("L_URL_Privacy", null);
        String userAgreementUrl = ContractStore.Holder.instance.prefs.getString("L_URL_ComUse", null);
        int primaryColor = getResources().getColor(R.color.colorPrimary, null);
        String source = "我已阅读并同意《隐私政策》和《用户协议》";
        SpannableString contract = new SpannableString(source);
        UserAgreementSpan userAgreementSpan = new UserAgreementSpan(this, userAgreementUrl);
        // Offsets count characters of the source text. Indices 7 to 12 hold 《隐私政策》 and 14 to 19
        // hold 《用户协议》, so the exclusive end values 13 and 20 cover each bracketed title.
        contract.setSpan(userAgreementSpan, 14, 20, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ForegroundColorSpan foregroundColorSpan2 = new ForegroundColorSpan(primaryColor);
        contract.setSpan(foregroundColorSpan2, 14, 20, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        PrivacyPolicySpan privacyPolicySpan = new PrivacyPolicySpan(this, privacyUrl);
        contract.setSpan(privacyPolicySpan, 7, 13, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ForegroundColorSpan foregroundColorSpan1 = new ForegroundColorSpan(primaryColor);
        contract.setSpan(foregroundColorSpan1, 7, 13, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        contractTip.setText(contract);
        // LinkMovementMethod is what delivers taps to the clickable spans; without it the colored
        // titles would not respond.
        contractTip.setMovementMethod(LinkMovementMethod.getInstance());

        // Relies on viewModel having been set in onCreate before this method runs.
        contractCheckBtn.setChecked(viewModel.isAgreed());
        contractCheckBtn.setOnCheckedChangeListener(new CheckedChangeListener(1, this));
    }

    // Looks up a required child view and fails with its resource name when it is absent
    private static View requireView(View root, int id) {
        // findChildViewById searches the descendants of root. On a miss, the message carries the
        // id's full resource name: package, type and entry.
        View found = ViewBindings.findChildViewById(root, id);
        if (found == null) {
            String resourceName = root.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
        }
        return found;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Scoped to the owner from requireActivity(), so others using that owner share this LoginViewModel.
        viewModel = new ViewModelProvider(requireActivity()).get(LoginViewModel.class);
    }
}
