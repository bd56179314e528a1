/*
 * Holds one raw contact row and its data entries, and writes them back as a new raw contact.
 * fromCursor reads a row that was queried with projections, and addData attaches ContactData
 * entries. applyToResolver then sends one batch that inserts the raw contact and every data entry
 * linked to it by back reference. equals compares ids, names and the data as an unordered
 * collection.
 */
package com.quavetia.app.transfer.bo.trans.contact;

import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentResolver;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.os.RemoteException;
import android.provider.ContactsContract;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import app.camera.SortComparator;

/**
 * @noinspection SpellCheckingInspection
 */
public class ContactRaw {

    public static final String[] projections = new String[]{
            ContactsContract.RawContacts._ID,
            ContactsContract.RawContacts.CONTACT_ID,
            ContactsContract.RawContacts.ACCOUNT_TYPE,
            ContactsContract.RawContacts.ACCOUNT_NAME,
            ContactsContract.RawContacts.SOURCE_ID,
            ContactsContract.RawContacts.DISPLAY_NAME_SOURCE,
            ContactsContract.RawContacts.DISPLAY_NAME_PRIMARY,
            ContactsContract.RawContacts.DISPLAY_NAME_ALTERNATIVE,
            ContactsContract.RawContacts.PHONETIC_NAME_STYLE,
            ContactsContract.RawContacts.PHONETIC_NAME,
            ContactsContract.RawContacts.DELETED,
            ContactsContract.RawContacts.RAW_CONTACT_IS_USER_PROFILE
    };

    /**
     * fromCursor finds each column with indexOf on this list, so the cursor must have been queried
     * with projections.
     */
    private static final List<String> sortColumns = new ArrayList<>(Arrays.asList(projections));

    /**
     * Account type, account name and source id are read by fromCursor, but applyToResolver does
     * not write them.
     */
    private String ACCOUNT_TYPE;
    private String ACCOUNT_NAME;
    private String SOURCE_ID;
    private String DISPLAY_NAME_SOURCE;
    private String PHONETIC_NAME_STYLE;
    private String PHONETIC_NAME;


    private String DISPLAY_NAME_PRIMARY;
    private String DISPLAY_NAME_ALTERNATIVE;


    private int _ID;
    private int CONTACT_ID;
    /**
     * DELETED is exposed through getDeleted; neither it nor the profile flag is written back.
     */
    private int DELETED;

    private int RAW_CONTACT_IS_USER_PROFILE;
    private final List<ContactData> data = new ArrayList<>();


    /**
     * The data lists must be the same size, and each entry here must equal some entry there, in
     * any order.
     */
    @Override
    final public boolean equals(Object obj) {
        if (!(obj instanceof ContactRaw))
            return false;
        ContactRaw another = (ContactRaw) obj;
        if (another._ID != _ID || another.CONTACT_ID != CONTACT_ID || !TextUtils.equals(another.DISPLAY_NAME_PRIMARY, DISPLAY_NAME_PRIMARY)
                || !TextUtils.equals(another.DISPLAY_NAME_ALTERNATIVE, DISPLAY_NAME_ALTERNATIVE))
            return false;
        if (another.data.size() != data.size()) {
            return false;
        }
        for (ContactData contactData : data) {
            boolean exist = false;
            for (ContactData contactDataAnother : another.data) {
                if (contactData.equals(contactDataAnother)) {
                    exist = true;
                    break;
                }
            }
            if (!exist) {
                return false;
            }
        }

        return true;
    }

    /**
     * Builds one batch. Operation 0 inserts the raw contact with only its non-null name and
     * phonetic fields; each data entry then adds an insert that back-references operation 0 for
     * its raw contact id. With two entries the list is [raw, d0, d1]. Results come back in the
     * same order, so results[0] holds the new raw contact's URI.
     */
    final public ContentProviderResult[] applyToResolver(ContentResolver resolver) throws OperationApplicationException, RemoteException {
        ArrayList<ContentProviderOperation> operations = new ArrayList<>();

        ContentProviderOperation.Builder builder = ContentProviderOperation
                .newInsert(ContactsContract.RawContacts.CONTENT_URI);

        if (DISPLAY_NAME_SOURCE != null) {
            builder.withValue(ContactsContract.RawContacts.DISPLAY_NAME_SOURCE, DISPLAY_NAME_SOURCE);
        }

        if (DISPLAY_NAME_PRIMARY != null) {
            builder.withValue(ContactsContract.RawContacts.DISPLAY_NAME_PRIMARY, DISPLAY_NAME_PRIMARY);
        }

        if (DISPLAY_NAME_ALTERNATIVE != null) {
            builder.withValue(ContactsContract.RawContacts.DISPLAY_NAME_ALTERNATIVE, DISPLAY_NAME_ALTERNATIVE);
        }

        if (PHONETIC_NAME_STYLE != null) {
            builder.withValue(ContactsContract.RawContacts.PHONETIC_NAME_STYLE, PHONETIC_NAME_STYLE);
        }

        if (PHONETIC_NAME != null) {
            builder.withValue(ContactsContract.RawContacts.PHONETIC_NAME, PHONETIC_NAME);
        }

        // With no data, the raw contact insert is the last operation, so it takes the yield point.
        if (data.isEmpty())
            builder.withYieldAllowed(true);
        operations.add(builder.build());

        for (int i = 0; i < data.size(); i++) {
            ContactData contactData = data.get(i);

            ContentProviderOperation.Builder builder1 = contactData.buildInsertWithBackReference();

            // Only the final entry gets it, so the batch may yield only after the whole contact is
            // written.
            if (i + 1 >= data.size())
                builder1.withYieldAllowed(true);
            operations.add(builder1.build());
        }

        return resolver.applyBatch(ContactsContract.AUTHORITY, operations);
    }

    /**
     * Id, contact id, deleted and the profile flag are read as ints and the rest as strings; data
     * stays empty until addData is called.
     */
    public static ContactRaw fromCursor(Cursor cursor) {

        ContactRaw rawContact = new ContactRaw();
        rawContact._ID = cursor.getInt(sortColumns.indexOf(ContactsContract.RawContacts._ID));
        rawContact.CONTACT_ID = cursor.getInt(sortColumns.indexOf(ContactsContract.RawContacts.CONTACT_ID));
        rawContact.ACCOUNT_TYPE = cursor.getString(sortColumns.indexOf(ContactsContract.RawContacts.ACCOUNT_TYPE));
        rawContact.ACCOUNT_NAME = cursor.getString(sortColumns.indexOf(ContactsContract.RawContacts.ACCOUNT_NAME));
        rawContact.SOURCE_ID = cursor.getString(sortColumns.indexOf(ContactsContract.RawContacts.SOURCE_ID));
        rawContact.DISPLAY_NAME_SOURCE = cursor.getString(sortColumns.indexOf(ContactsContract.RawContacts.DISPLAY_NAME_SOURCE));
        rawContact.DISPLAY_NAME_PRIMARY = cursor.getString(sortColumns.indexOf(ContactsContract.RawContacts.DISPLAY_NAME_PRIMARY));
        rawContact.DISPLAY_NAME_ALTERNATIVE = cursor.getString(sortColumns.indexOf(ContactsContract.RawContacts.DISPLAY_NAME_ALTERNATIVE));
        rawContact.PHONETIC_NAME_STYLE = cursor.getString(sortColumns.indexOf(ContactsContract.RawContacts.PHONETIC_NAME_STYLE));
        rawContact.PHONETIC_NAME = cursor.getString(sortColumns.indexOf(ContactsContract.RawContacts.PHONETIC_NAME));
        rawContact.DELETED = cursor.getInt(sortColumns.indexOf(ContactsContract.RawContacts.DELETED));
        rawContact.RAW_CONTACT_IS_USER_PROFILE = cursor.getInt(sortColumns.indexOf(ContactsContract.RawContacts.RAW_CONTACT_IS_USER_PROFILE));

        return rawContact;
    }

    /**
     * Unlike Contact.addRawContact, this adds without checking for duplicates.
     */
    final public void addData(ContactData contactData) {
        data.add(contactData);
    }

    final public int getContactId() {
        return CONTACT_ID;
    }

    final public int getDeleted() {
        return DELETED;
    }

    /**
     * Returns the live list, so callers such as Contact.getContactDataList read it directly.
     */
    final public List<ContactData> getData() {
        return data;
    }

    final public int getId() {
        return _ID;
    }

    final public boolean isDataEmpty() {
        return data.size() == 0;
    }

    /**
     * Sorts in place; the resulting order decides insertion order in applyToResolver and which
     * entry carries the yield point.
     */
    final public void sortData() {
        Collections.sort(data, new SortComparator(1));
    }
}
