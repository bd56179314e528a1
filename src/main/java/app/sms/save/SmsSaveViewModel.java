/*
 * Holds the SMS screen's state: the list of messages, a saved-count LiveData, a timestamp
 * formatter and a repository reference that is set from outside.
 */
package app.sms.save;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import app.transfer.task.TransTaskDir;

import com.quavetia.app.transfer.bo.trans.sms.SmsData;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

public final class SmsSaveViewModel extends ViewModel {

    public static final int DEFAULT_STATE = 0;
    /**
     * Produces a 14-digit stamp of year, month, day, hour, minute and second.
     */
    public final SimpleDateFormat timeFormat = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault());
    public final ArrayList<SmsData> items = new ArrayList<>();
    /**
     * Starts at 0, so a read made before the first update does not get null.
     */
    public final MutableLiveData<Integer> savedCount = new MutableLiveData<>(0);
    public TransTaskDir repository;
}
