/*
 * Shows the consent screen: a text with tappable links to the user agreement and the privacy
 * policy, an agree button and a decline button. Agreeing stores a preference flag and tells the
 * activity-scoped WelcomeVModel, so its observers can move on. Declining shows a message and ends
 * the process shortly after. getClickableSpan builds the linked text by finding each title inside
 * a formatted string and attaching a click span and a color span to it.
 */
package com.quavetia.app.transfer.page.welcome;

import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.mobile.auth.R;
import com.quavetia.lib.app.page.webview.WebViewActivity;
import com.quavetia.app.transfer.busyness.store.PreferStore;
import com.quavetia.app.transfer.utils.ModelFactoryProtect;

public class UserAgreeFragment extends Fragment {

    public static final String tag = UserAgreeFragment.class.getSimpleName();

    public WelcomeVModel vModel;

    public static UserAgreeFragment newInstance() {
        UserAgreeFragment fragment = new UserAgreeFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The view model comes from the hosting activity's store, so the activity and any fragment
        // asking it for WelcomeVModel share this instance and see setUserAgree.
        vModel = new ViewModelProvider(requireActivity(), new ModelFactoryProtect()).get(WelcomeVModel.class);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        return inflater.inflate(2131427438, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        bindModel();
    }

    public final void initView(View view) {
        TextView tvAgree = view.findViewById(2131231572);
        tvAgree.setText(getClickableSpan());
        // LinkMovementMethod routes taps to the ClickableSpans; without it the links are colored
        // but do nothing.
        tvAgree.setMovementMethod(LinkMovementMethod.getInstance());

        view.findViewById(2131231571).setOnClickListener(v -> {
            // 记录用户已同意协议
            PreferStore.get().setBoolean("agree-protocol-20230531", true);
            vModel.setUserAgree(true);
        });

        view.findViewById(2131231570).setOnClickListener(v -> {
            Toast.makeText(requireContext(), "在您授权之前无法启用服务（需要使用MAC地址信息，用以连接备份设备）。稍后将自动退出。", Toast.LENGTH_LONG).show();
            // The 1500 ms delay lets the toast appear before System.exit ends the whole process,
            // not just this screen.
            new Handler().postDelayed(() -> System.exit(0), 1500L);
        });
    }

    public final SpannableString getClickableSpan() {

        Resources resources = getResources();

        String appName = resources.getString(R.string.app_name);
        String userAgree = resources.getString(2131820817);
        String userAgreeUrl = resources.getString(2131820619);
        String userPrivacy = resources.getString(2131820804);
        String userPrivacyUrl = resources.getString(2131820618);

        // The format string takes the app name, the agreement title and the privacy title, and the
        // spans below find those titles by searching the formatted result.
        String text = resources.getString(2131820835, appName, userAgree, userPrivacy);

        int primary = resources.getColor(R.color.colorPrimary);
        SpannableString spannableString = new SpannableString(text);
        // click用户协议
        int agreeIndex = text.indexOf(userAgree);
        int agreeIndexEnd = agreeIndex + userAgree.length();
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                // Opens a web page titled with the agreement name at the URL read from resources.
                WebViewActivity.start(requireContext(), userAgree, userAgreeUrl);
            }
        }, agreeIndex, agreeIndexEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(primary), agreeIndex, agreeIndexEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);


        // click隐私协议
        int privacyIndex = text.indexOf(userPrivacy);
        int privacyIndexEnd = privacyIndex + userPrivacy.length();
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                // Same handling as the agreement link, using the privacy title and URL.
                WebViewActivity.start(requireContext(), userPrivacy, userPrivacyUrl);
            }
        }, privacyIndex, privacyIndexEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(primary), privacyIndex, privacyIndexEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        return spannableString;
    }

    public final void bindModel() {

    }
}
