/*
 * Loads either the device call log or the contact list from Android content providers and hands
 * the result to an RxJava SingleEmitter as one list. For contacts it reads three tables in a fixed
 * order: aggregate contacts, then raw contacts, then data rows. It joins them in memory by id,
 * drops every level that ends up with nothing attached, and sorts the survivors with a
 * pinyin-aware comparator. Call logs come back newest first, each stamped with its list position.
 * All querying runs synchronously inside subscribe, on whatever thread subscribes.
 */
package app.loader;

import android.content.ContentResolver;
import android.database.Cursor;
import android.provider.CallLog;
import android.provider.ContactsContract;

import app.util.PinyinComparator;
import app.util.logging.TaggedLogger;

import com.quavetia.app.transfer.bo.trans.call.CallLogInfo;
import com.quavetia.app.transfer.bo.trans.contact.Contact;
import com.quavetia.app.transfer.bo.trans.contact.ContactData;
import com.quavetia.app.transfer.bo.trans.contact.ContactRaw;

import contacts.ContactComparator;
import contacts.ContactParser;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Each subscription runs fresh queries into a new list, so one instance can be subscribed
 * repeatedly; it holds only the resolver and the type selector.
 */
public final class DataLoader implements SingleOnSubscribe {

    /**
     * A value of 0 selects call logs; any other value selects contacts.
     */
    public final int type;
    public final ContentResolver contentResolver;

    public DataLoader(ContentResolver contentResolver, int type) {
        this.type = type;
        this.contentResolver = contentResolver;
    }

    /**
     * Emits exactly one list per subscription. A provider that returns a null cursor yields an
     * empty list, not an error.
     */
    @Override
    public final void subscribe(SingleEmitter callback) {
        // 0: 通话记录，其余: 联系人
        switch (this.type) {
            case 0: {
                List<CallLogInfo> data = new ArrayList<>();
                fetchCallLogs(data);
                callback.onSuccess(data);
                break;
            }
            default: {
                List<Contact> data = new ArrayList<>();
                fetchContacts(data);
                callback.onSuccess(data);
                break;
            }
        }
    }

    /**
     * The passes must stay in this order: the contact map must exist before raw contacts are
     * attached to it, and the raw map must exist before data rows look up their owner.
     */
    private void fetchContacts(final List<Contact> data) {

        final TaggedLogger logger = ContactParser.logger;
        final long timeNow = System.currentTimeMillis();

        Cursor contactCursor = contentResolver.query(
                ContactsContract.Contacts.CONTENT_URI,
                Contact.projections,
                null,
                null,
                null);

        // Keyed by contact id, so a repeated id replaces the earlier Contact and only the last one
        // can receive raw contacts.
        Map<Object, Contact> contactMap = new HashMap<>();
        if (contactCursor != null) {
            while (contactCursor.moveToNext()) {
                Contact contact = Contact.fromCursor(contactCursor);
                contactMap.put(contact.getContactId(), contact);
            }
            contactCursor.close();
        }

        Map<Object, ContactRaw> rawContactMap = new HashMap<>();
        Cursor rawContactCursor = contentResolver.query(
                ContactsContract.RawContacts.CONTENT_URI,
                ContactRaw.projections,
                null,
                null,
                null);
        if (rawContactCursor != null) {
            while (rawContactCursor.moveToNext()) {
                ContactRaw rawContact = ContactRaw.fromCursor(rawContactCursor);
                // Raw contacts with a non-zero deleted flag never enter the map, so their data
                // rows find no owner below and are dropped as well.
                if (rawContact.getDeleted() == 0) {
                    rawContactMap.put(rawContact.getId(), rawContact);
                }
            }
            rawContactCursor.close();
        }

        Cursor dataCursor = contentResolver.query(
                ContactsContract.Data.CONTENT_URI,
                ContactData.projections,
                null,
                null,
                null);
        if (dataCursor != null) {

            while (dataCursor.moveToNext()) {
                ContactData contactData = ContactData.fromCursor(dataCursor);
                // Rows that fromCursor cannot map come back as null and are skipped.
                if (contactData == null) {
                    continue;
                }

                // A data row whose raw contact is unknown or was excluded as deleted is silently
                // discarded.
                ContactRaw rawContact = rawContactMap.get(contactData.getRawContactId());
                if (rawContact != null) {
                    rawContact.addData(contactData);
                }
            }
            dataCursor.close();
        }

        List<ContactRaw> rawContacts = new ArrayList<>();
        // Raw contacts that received no data rows are dropped; the others have their data sorted
        // before being attached to a contact.
        for (ContactRaw rawContact : rawContactMap.values()) {
            if (rawContact.isDataEmpty()) {
                continue;
            }
            rawContact.sortData();
            rawContacts.add(rawContact);
        }

        for (ContactRaw rawContact : rawContacts) {
            // A raw contact whose aggregate contact was not returned by the first query is
            // discarded.
            Contact contact = contactMap.get(rawContact.getContactId());
            if (contact != null) {
                contact.addRawContact(rawContact);
            }
        }

        // Only contacts that kept at least one raw contact are returned; for example, a contact
        // whose only raw contact is deleted is left out.
        for (Contact contact : contactMap.values()) {
            if (!contact.isRawContactsEmpty()) {
                data.add(contact);
            }
        }

        PinyinComparator comparator = new PinyinComparator();
        // Sorting runs after all filtering and reorders the caller's list in place.
        Collections.sort(data, new ContactComparator(comparator, 0));

        // Elapsed time covers all three queries, the joining and the sort, measured from timeNow.
        logger.debug("parse " + data.size() + " items, cost: "
                + (System.currentTimeMillis() - timeNow) + "ms");
    }

    /**
     * Rows are ordered by date descending, and setIndex runs before add, so indexes are 0, 1, 2
     * and so on, with the newest call at 0. A null cursor leaves the list empty.
     */
    private void fetchCallLogs(List<CallLogInfo> dataList) {

        Cursor cursor = contentResolver.query(CallLog.Calls.CONTENT_URI,
                CallLogInfo.projection, null, null, "date DESC");
        if (cursor == null) {
            return;
        }
        while (cursor.moveToNext()) {
            CallLogInfo info = CallLogInfo.fromCursor(cursor);
            info.setIndex(dataList.size());
            dataList.add(info);
        }
        cursor.close();
    }
}
