/*
 * Holds SMS-login state shared through the activity: the phone number and SMS code response as
 * observable LiveData, and the image code as a plain field that notifies nobody when it changes.
 */
package app.login2;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.quavetia.lib.app.bo.user.SmsCodeResponse;

public final class PhoneLoginViewModel extends ViewModel {
  // 该数据由 PhoneLoginFragment 发出, 被 PhoneLoginFragment 消费
  public final MutableLiveData<String> phoneLiveData;
  public String imgCode;
  public final MutableLiveData<SmsCodeResponse> smsCodeLiveData;

  {
    this.phoneLiveData = new MutableLiveData<>();
    this.imgCode = null;
    this.smsCodeLiveData = new MutableLiveData<>();
  }
}
