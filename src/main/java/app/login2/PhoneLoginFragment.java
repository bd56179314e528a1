/*
 * Builds the SMS login screen. onCreate takes the login and SMS view models from the activity.
 * onViewCreated then binds the views, adds two alternate login entries, sets up the agreement text
 * and checkbox, and attaches the phone watcher and the LiveData observers. The phone number flows
 * from PhoneTextWatcher into smsViewModel.phoneLiveData, and pressing the login button stores the
 * image code in smsViewModel before it switches loginViewModel.loginTypeResult to sms. onCreate
 * must run before onViewCreated, because the listeners and observers set up there read both view
 * models.
 */
package app.login2;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.quavetia.app.transfer.R;

import app.binding.FragmentPhoneLoginBinding;
import app.click.ClickDispatcher;
import app.click.ClickHandler;
import app.login.LoginViewModel;
import app.storage.ContractStore;
import app.transfer.callback.TaskCallback;
import app.session2.ResultDispatcher;
import app.transfer.types.LoginType;
import app.ui.action.ActionClickListener;
import app.util.logging.TaggedLogger;

public class PhoneLoginFragment extends Fragment {

  public static final TaggedLogger LOG = new TaggedLogger(PhoneLoginFragment.class.getSimpleName());
  public FragmentPhoneLoginBinding binding;

  // 登录窗口管理, 供 PhoneLoginFragment 和 LoginFragment 公用
  public LoginViewModel loginViewModel;
  // 手机登录窗口, 短信登录数据管理
  public PhoneLoginViewModel smsViewModel;

  // 手机号码输入框
  public EditText phoneEdit;
  // 登录按钮
  public Button phoneLoginButton;

  // 分割线
  public FrameLayout divider;

  // 图形验证码输入框
  public EditText imageCodeEdit;
  // 清除刚输入的电话号码
  public ImageView clearPhoneButton;

  public PhoneLoginFragment() {
    // Passing the layout id lets Fragment inflate frag_phone_login itself, so onCreateView is not
    // overridden.
    super(R.layout.frag_phone_login);
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Only request code 666 with RESULT_OK is handled: the result data becomes the activity's own
    // result and the activity finishes, and any other result is ignored.
    if(requestCode == 666 && resultCode == Activity.RESULT_OK) {
      requireActivity().setResult(Activity.RESULT_OK, data);
      requireActivity().finish();
    }
  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Both view models come from one provider on requireActivity(), so fragments using the same owner share
    // these instances.
    ViewModelProvider provider = new ViewModelProvider(requireActivity());
    loginViewModel = provider.get(LoginViewModel.class);
    smsViewModel = provider.get(PhoneLoginViewModel.class);
  }

  @Override
  public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
    binding = FragmentPhoneLoginBinding.bind(view);

    // Each entry is 100 * width pixels wide, so if dp1 resolves to 3 px, each entry is 300 px.
    int width = getResources().getDimensionPixelSize(R.dimen.dp1);
    // 登录子窗口切换按钮 - 支付宝, 微信
    LinearLayout container = binding.otherLoginTypeLayout;
    LinearLayout.LayoutParams layoutParams =
        new LinearLayout.LayoutParams(100 * width, ViewGroup.LayoutParams.WRAP_CONTENT);
    layoutParams.gravity = Gravity.CENTER_VERTICAL;

    LayoutInflater inflater = LayoutInflater.from(view.getContext());
    {
      View view1 = inflater.inflate(R.layout.item_login_type, container, false);
      String tip = getString(R.string.login_by_alipay);
      // Both entries inflate the same item layout and differ only in icon, text and click
      // listener.
      OnClickListener listener = new ClickHandler(this, 5);
      // 设置图标
      ImageView iconView = view1.findViewById(R.id.login_icon);
      iconView.setImageResource(R.drawable.svg_icon_ali);
      // 设置提示文本
      TextView tipView = view1.findViewById(R.id.login_type_tip);
      tipView.setText(tip);
      view1.setOnClickListener(listener);
      container.addView(view1, layoutParams);
    }

    {
      View view1 = inflater.inflate(R.layout.item_login_type, container, false);
      String tip = getString(R.string.login_by_wechat);
      OnClickListener listener = new ActionClickListener(this, 4);
      // 设置图标
      ImageView iconView = view1.findViewById(R.id.login_icon);
      iconView.setImageResource(R.drawable.svg_icon_wx);
      // 设置提示文本
      TextView tipView = view1.findViewById(R.id.login_type_tip);
      tipView.setText(tip);
      view1.setOnClickListener(listener);
      container.addView(view1, layoutParams);
    }

    phoneEdit = binding.phoneInput;
    imageCodeEdit = binding.imageCodeEdit;
    divider = binding.divider;
    clearPhoneButton = binding.clearPhone;
    phoneLoginButton = binding.phoneLoginButton;

    binding.imageCodeView.setOnClickListener(new ClickDispatcher(this, 6));

    phoneLoginButton.setOnClickListener(phoneLoginClickListener);

    TextView contractTip = binding.contractTip;
    ContractStore store = ContractStore.Holder.instance;
    String privacyUrl = store.prefs.getString("L_URL_Privacy", null);
    String agreeUrl = store.prefs.getString("L_URL_ComUse", null);
    // 设置超链接样式
    int color = getResources().getColor(R.color.colorPrimary, null);
    SpannableString spannedStr = new SpannableString("我已阅读并同意《隐私政策》和《用户协议》");
    // The offsets index the fixed text: the first bracketed title fills indices 7 to 12 (end 13 is
    // exclusive) and the second fills 14 to 19 (end 20 is the text length), so any change to the
    // text means recomputing all four ranges.
    spannedStr.setSpan(new UserAgreementSpan(this, agreeUrl), 14, 20, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    spannedStr.setSpan(new ForegroundColorSpan(color), 14, 20, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    spannedStr.setSpan(new PrivacyPolicySpan(this, privacyUrl), 7, 13, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    spannedStr.setSpan(new ForegroundColorSpan(color), 7, 13, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

    contractTip.setText(spannedStr);
    // Without LinkMovementMethod the TextView does not pass taps to the ClickableSpans, so neither
    // link would open.
    contractTip.setMovementMethod(LinkMovementMethod.getInstance());

    CheckBox contractCheck = binding.contractCheck;
    // The state is restored before the listener is attached, so this setChecked does not write
    // agreed back through CheckedChangeListener.
    contractCheck.setChecked(loginViewModel.isAgreed());
    // Type 0 makes the listener treat this fragment as a PhoneLoginFragment and write
    // loginViewModel.agreed.
    contractCheck.setOnCheckedChangeListener(new CheckedChangeListener(0, this));

    // 电话号码输入监听
    this.phoneEdit.addTextChangedListener(new PhoneTextWatcher(this));

    // 监听手机号码变更
    smsViewModel.phoneLiveData.observe(getViewLifecycleOwner(), new TaskCallback(this, 10));

    // Observers use the view lifecycle owner, so they last until the fragment's view is destroyed
    // rather than the fragment.
    smsViewModel.smsCodeLiveData.observe(getViewLifecycleOwner(), new ResultDispatcher(this, 5));
  }

  /**
   * A field initializer, so the listener exists before onViewCreated assigns it to the button.
   */
  public final View.OnClickListener phoneLoginClickListener = new View.OnClickListener() {
    @Override
    public void onClick(View v) {
      // imageCodeEdit is read at click time, so the code typed last is sent; the button gets this
      // listener only after imageCodeEdit is assigned in onViewCreated.
      Editable editable = imageCodeEdit.getText();
      String code = editable != null ? editable.toString() : null;
      smsViewModel.imgCode = code;
      // imgCode is stored first because setValue notifies active observers of loginTypeResult at
      // once, and they must already find the new code in smsViewModel.
      loginViewModel.loginTypeResult.setValue(LoginType.sms);
    }
  };
}
