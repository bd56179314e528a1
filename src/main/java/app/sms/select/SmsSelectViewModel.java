/*
 * Holds the SMS selection screen's state. The full message map is grouped by inbox filter, and
 * selections are keyed by a string built from each message. The current filter decides which list
 * is shown and which selections are counted.
 */
package app.sms.select;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import app.transfer.task.ResourceDir;
import app.transfer.types.InboxFilter;

import com.quavetia.app.transfer.bo.trans.sms.SmsData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public final class SmsSelectViewModel extends ViewModel {

    public final MutableLiveData<Map<InboxFilter, List<SmsData>>> smsList = new MutableLiveData<>();
    public final HashMap<String, SmsData> selectedMap = new HashMap<>();
    public final MutableLiveData<Integer> countEvent = new MutableLiveData<>(0);
    public InboxFilter inboxFilter = InboxFilter.all;
    public int selectedCount;
    public ResourceDir resourceDir;

    public static String keyOf(SmsData sms) {
        // Key has the form type-timestamp-address, for example "1-42-abc". Two messages with the
        // same type, timestamp and address share one key, so they count as one selection.
        return String.format(Locale.US, "%d-%d-%s", sms.getType(), sms.getTimestamp(), sms.getAddress());
    }

    public final List<SmsData> filter(Map<InboxFilter, List<SmsData>> all) {
        // A null map, or a filter with no entry, yields a new empty list instead of null.
        List<SmsData> list = all != null ? all.get(inboxFilter) : null;
        return list != null ? list : new ArrayList<>();
    }

    /**
     * Only messages in the current filter's list are counted. A key selected under another filter
     * adds nothing, and countEvent is not updated here.
     */
    public final void countSelected() {
        int count = 0;
        for (SmsData sms : filter(smsList.getValue())) {
            if (selectedMap.containsKey(keyOf(sms))) count++;
        }
        selectedCount = count;
    }
}
