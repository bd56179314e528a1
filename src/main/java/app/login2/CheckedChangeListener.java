/*
 * Writes a checkbox's checked state into the agreed flag of a login fragment's view model,
 * choosing the fragment class by type: 0 means PhoneLoginFragment and any other value means
 * LoginFragment.
 */
package app.login2;

import android.widget.CompoundButton;

import androidx.fragment.app.Fragment;

import loginpage.LoginFragment;

public final class CheckedChangeListener implements CompoundButton.OnCheckedChangeListener {

  public final int type;
  public final Fragment fragment;

  public CheckedChangeListener(int type, Fragment fragment) {
    this.type = type;
    this.fragment = fragment;
  }

  @Override
  public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

    switch (type) {
      case 0:
        // The local variable shadows the field, hence this.fragment; a fragment of the wrong class
        // for type throws ClassCastException.
        PhoneLoginFragment fragment = (PhoneLoginFragment) this.fragment;
        fragment.loginViewModel.agreed = isChecked;
        break;
      default: {
        LoginFragment loginFragment = (LoginFragment) this.fragment;
        loginFragment.viewModel.agreed = isChecked;
        break;
      }
    }
  }
}
