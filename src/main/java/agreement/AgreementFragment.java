/*
 * Shows the agreement screen. The body text is built from string resources, and the agreement and
 * privacy names in it become colored clickable spans. The two action buttons get click listeners.
 * The contracts behind those spans are copied from an activity-scoped ContractViewModel in
 * onCreate, which the fragment lifecycle runs before onViewCreated. Each span reads its fragment
 * field at the moment it is tapped.
 */
package agreement;

import app.binding.RootBinding;
import app.contactimport.ClickDispatcher;
import app.ui.action.ActionClickListener;
import androidx.viewbinding.ViewBindings;

import android.content.res.Resources;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.quavetia.app.transfer.R;
import com.quavetia.app.transfer.bo.ProductContract;

import java.util.Locale;

/**
 * Shows the user agreement and privacy policy links with accept and decline actions.
 */
public class AgreementFragment extends Fragment {
    public static final int DEFAULT_CODE = 0x00;
    public ProductContract agreement;
    public ProductContract privacy;

    public AgreementFragment() {
        // Passing the layout to the Fragment constructor makes the framework inflate it, so
        // onViewCreated receives that inflated view.
        super(R.layout.frag_user_agree);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        // id always holds the last ID looked up, so when a lookup returns null the exception below
        // names exactly that view.
        int id = R.id.tip_action_negative;
        final TextView tipActionNegative = (TextView) ViewBindings.findChildViewById(view, id);
        if (tipActionNegative != null) {
            id = R.id.tip_action_positive;
            final TextView tipActionPositive = (TextView) ViewBindings.findChildViewById(view, id);
            if (tipActionPositive != null) {
                id = R.id.tip_body;
                final TextView tipBody = (TextView) ViewBindings.findChildViewById(view, id);
                if (tipBody != null) {
                    // tip_more and tip_title must exist but are only checked for presence and not
                    // kept.
                    id = R.id.tip_more;
                    if ((TextView) ViewBindings.findChildViewById(view, id) != null) {
                        id = R.id.tip_title;
                        if ((TextView) ViewBindings.findChildViewById(view, id) != null) {
                            // The root view must be a FrameLayout, otherwise this cast throws
                            // ClassCastException.
                            final RootBinding binding = new RootBinding((FrameLayout) view, tipActionNegative, tipActionPositive, tipBody);

                            final Resources res = getResources();
                            final String appName = res.getString(me.jessyan.autosize.R.string.app_name);
                            // Each name is wrapped in 《》, and that same bracketed text is searched
                            // for inside the formatted sentence below.
                            final String agreementName = String.format(Locale.US, "《%s》", res.getString(R.string.tip_user_agreement));
                            final String privacyName = String.format(Locale.US, "《%s》", res.getString(R.string.tip_privacy));
                            final String userAgreement = res.getString(R.string.user_agreement, appName, agreementName, privacyName);
                            final int color = res.getColor(R.color.colorPrimary, null);

                            final SpannableString ss = new SpannableString(userAgreement);
                            // The formatted string must contain both names. indexOf returns the
                            // first match or -1 if absent, and a -1 start makes setSpan throw. For
                            // example, in "Read 《Terms》 and 《Privacy》" the agreement name starts
                            // at 5 and its spans cover 5 to 12.
                            final int agreementStart = userAgreement.indexOf(agreementName);
                            ss.setSpan(new UserAgreementSpan(this, agreementName), agreementStart, agreementStart + agreementName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            ss.setSpan(new ForegroundColorSpan(color), agreementStart, agreementStart + agreementName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                            final int prvStart = userAgreement.indexOf(privacyName);
                            ss.setSpan(new PrivacyPolicySpan(this, privacyName), prvStart, prvStart + privacyName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            ss.setSpan(new ForegroundColorSpan(color), prvStart, prvStart + privacyName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                            tipBody.setText(ss);
                            // LinkMovementMethod routes taps on the text to the ClickableSpans;
                            // without it the spans would only be colored.
                            tipBody.setMovementMethod(LinkMovementMethod.getInstance());

                            tipActionPositive.setOnClickListener(new ActionClickListener(this, 26));
                            tipActionNegative.setOnClickListener(new ClickDispatcher(7, this, binding));
                            return;
                        }
                    }
                }
            }
        }
        // Reached only when one of the five lookups returned null.
        final String name = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(name));
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The view model is scoped to the owner returned by requireActivity(), so values placed there on the
        // same scope are seen here.
        final ContractViewModel vm = new ViewModelProvider(this.requireActivity()).get(ContractViewModel.class);
        // The references are copied once here, so later assignments to the view model are not seen
        // by this fragment. A null field makes the matching span ignore taps.
        this.agreement = vm.agreement;
        this.privacy = vm.privacy;
    }
}
