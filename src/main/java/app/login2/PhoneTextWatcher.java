/*
 * Keeps the phone input to at most 11 characters and publishes the number to phoneLiveData only
 * when it differs from the value already held.
 */
package app.login2;

import android.text.Editable;
import android.text.TextWatcher;

import androidx.lifecycle.MutableLiveData;

public final class PhoneTextWatcher implements TextWatcher {

  public final PhoneLoginFragment fragment;

  public PhoneTextWatcher(PhoneLoginFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

  @Override
  public void onTextChanged(CharSequence s, int start, int before, int count) {}

  @Override
  public void afterTextChanged(Editable s) {
    String phone = s != null ? s.toString() : null;
    int len = phone != null ? phone.length() : 0;
    if(len > 11) {
      // Pasting 15 digits deletes indices 11 to 15 and leaves 11; this edit calls afterTextChanged
      // again, the inner call publishes the trimmed number, and the outer call then finds it equal
      // and sends nothing.
      s.delete(11, len);
      phone = phone.substring(0, 11);
    }
    // 仅当手机号码变更后才会触发
    MutableLiveData<String> phoneLiveData = fragment.smsViewModel.phoneLiveData;
    String oldPhone = phoneLiveData.getValue();
    // A null held value always dispatches, even when the new phone is also null.
    if(oldPhone == null || !oldPhone.equals(phone)) {
      phoneLiveData.setValue(phone);
    }
  }
}
