/*
 * Serves two streams over one ContentResolver. As a Function it inserts the Contact carried by an
 * ImportProgress and records on that progress whether the insert worked. As a SingleOnSubscribe it
 * reads every SMS from the provider and emits a map from InboxFilter to lists of messages. The map
 * is built and emitted once per subscription, on whichever thread subscribes.
 */
package app.contactimport;

import android.content.ContentResolver;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.os.RemoteException;
import android.provider.Telephony;

import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.functions.Function;
import app.util.SpamFilter;
import app.transfer.types.InboxFilter;

import com.quavetia.app.transfer.bo.ImportProgress;
import com.quavetia.app.transfer.bo.trans.contact.Contact;
import com.quavetia.app.transfer.bo.trans.sms.SmsData;
import com.quavetia.app.transfer.page.trans.zsms.select.SmsSelectActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 联系人导入加载器
 */
public final class ContactImportLoader implements Function, SingleOnSubscribe {

    public final ContentResolver resolver;

    /**
     * Returns the same ImportProgress it was given, so a stream mapping over imports keeps its
     * items. Only the two checked exceptions of the insert are caught and turned into
     * setSuccess(false) plus markFailed; any other exception propagates to the stream.
     */
    @Override
    public Object apply(Object imported) {
        ImportProgress progress = (ImportProgress) imported;
        try {
            ((Contact) progress.data).insertRawContacts(this.resolver);
            progress.setSuccess(true);
        } catch (OperationApplicationException | RemoteException e) {
            progress.setSuccess(false);
            progress.markFailed();
        }
        return progress;
    }

    @Override
    public void subscribe(SingleEmitter callback) {
        ContentResolver contentResolver = this.resolver;
        int selectCode = SmsSelectActivity.SELECT_CODE;
        ArrayList spamPatterns = SpamFilter.patterns;
        Map<InboxFilter, List<SmsData>> result = new HashMap<>();
        List<SmsData> allSms = new ArrayList<>();
        // Sorting by date descending makes allSms, and every bucket filled from it in order,
        // newest first.
        Cursor mCursor = contentResolver.query(
                Telephony.Sms.CONTENT_URI,
                SmsData.projection,
                null,
                null,
                "date DESC"
        );
        // With a null cursor all lists stay empty, but every key is still put.
        if (mCursor != null) {
            while (mCursor.moveToNext()) {
                allSms.add(SmsData.fromCursor(mCursor));
            }
            mCursor.close();
        }
        result.put(InboxFilter.all, allSms);

        List<SmsData> outboxList = new ArrayList<>();
        List<SmsData> validList = new ArrayList<>();
        List<SmsData> spamList = new ArrayList<>();
        List<SmsData> otherList = new ArrayList<>();
        // Each message with a body lands in exactly one bucket besides all. Messages with a null
        // body appear only under all, and every non-inbox type goes to outbox.
        for (SmsData smsData : allSms) {
            // Despite its name, addr holds the message body, which the code below tests for the
            // keyword and for spam; type is compared with the provider's message-type constants.
            int type = smsData.getType();
            String addr = smsData.getBody();
            if (addr == null) {
                continue;
            }
            if (type == Telephony.Sms.MESSAGE_TYPE_INBOX) {
                // Tested before the spam filter, so an inbox message containing "验证码" is never
                // classed as spam.
                if (addr.contains("验证码")) {
                    validList.add(smsData);
                } else {
                    if (SpamFilter.isSpam(addr)) {
                        spamList.add(smsData);
                    } else {
                        otherList.add(smsData);
                    }
                }
            } else {
                outboxList.add(smsData);
            }
        }
        result.put(InboxFilter.outbox, outboxList);
        result.put(InboxFilter.inboxRubbish, spamList);
        result.put(InboxFilter.inboxValidate, validList);
        result.put(InboxFilter.inboxOther, otherList);
        // Five keys are always present, so a consumer can read any filter without a null check.
        // The all list shares its SmsData objects with the other lists. Only onSuccess is called
        // here; RxJava's Single.create reports an exception thrown inside subscribe through
        // onError.
        callback.onSuccess(result);
    }

    public ContactImportLoader(ContentResolver resolver) {
        this.resolver = resolver;
    }
}
