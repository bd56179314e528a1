/*
 * Groups the raw contacts of one aggregated contact, and compares or merges them. fromCursor reads
 * the contact row, addRawContact attaches raw contacts, and insertRawContacts writes each one
 * back. mergeWith sorts this contact's data against other contacts' data and returns a
 * MergeContact; its insertNewData adds only the missing entries to an existing raw contact.
 * ContactRaw and ContactData equality decide what counts as a duplicate.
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
import android.util.Log;

import app.transfer.types.ContactDataType;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class Contact {

    private static final String tag = "Contact";

    public static final String[] projections = new String[]{
            ContactsContract.Contacts._ID,
            ContactsContract.Contacts.DISPLAY_NAME,
            ContactsContract.Contacts.PHOTO_ID,
            ContactsContract.Contacts.PHOTO_FILE_ID,
            ContactsContract.Contacts.PHOTO_URI,
            ContactsContract.Contacts.HAS_PHONE_NUMBER,
            ContactsContract.Contacts.LOOKUP_KEY
    };


    private int contactId;
    private String lookupKey;
    private String displayName;

    private int photoId;
    private int photoFileId;
    private String photoUri;
    private int hasPhoneNumber;

    /**
     * Kept free of duplicates by addRawContact. getRawContacts hands out this same list, so
     * callers can change it.
     */
    private final List<ContactRaw> rawContacts = new ArrayList<>();


    /**
     * Reads columns by position, so the cursor must have been queried with projections in that
     * exact order; the seventh column, at index 6, is the lookup key.
     */
    public static Contact fromCursor(Cursor cursor) {
        Contact contact = new Contact();
        int index = 0;
        contact.contactId = cursor.getInt(index++);
        contact.displayName = cursor.getString(index++);
        contact.photoId = cursor.getInt(index++);
        contact.photoFileId = cursor.getInt(index++);
        contact.photoUri = cursor.getString(index++);
        contact.hasPhoneNumber = cursor.getInt(index++);
        contact.lookupKey = cursor.getString(index);
        return contact;
    }


    /**
     * Skips a raw contact equal to one already held, so the list behaves like an ordered set.
     */
    final public void addRawContact(ContactRaw contactRaw) {
        if (!rawContacts.contains(contactRaw))
            rawContacts.add(contactRaw);
    }

    /**
     * Each raw contact goes through its own applyBatch, so if a later one throws, the earlier ones
     * are already written.
     */
    final public void insertRawContacts(ContentResolver resolver) throws OperationApplicationException, RemoteException {

        for (int i = 0; i < rawContacts.size(); i++) {
            ContactRaw contactRaw = rawContacts.get(i);
            ContentProviderResult[] results = contactRaw.applyToResolver(resolver);
            Log.d(tag, "insert result: " + new Gson().toJson(results));
        }
    }


    final public int getContactId() {
        return contactId;
    }

    final public String getDisplayName() {
        return displayName;
    }

    final public String getPhotoUri() {
        return photoUri;
    }

    /**
     * Two contacts match when id and display name match and each raw-contact list contains every
     * member of the other, regardless of order or duplicate counts.
     */
    @Override
    final public boolean equals(Object obj) {
        if (!(obj instanceof Contact))
            return false;
        Contact another = (Contact) obj;
        if (another.contactId != contactId || !TextUtils.equals(another.displayName, displayName))
            return false;

        for (ContactRaw contactRaw : rawContacts) {
            boolean exist = false;
            for (ContactRaw contactRawAnother : another.rawContacts) {
                if (contactRaw.equals(contactRawAnother)) {
                    exist = true;
                    break;
                }
            }
            if (!exist) {
                return false;
            }
        }
        return rawContacts.containsAll(another.rawContacts);
    }

    final public List<ContactRaw> getRawContacts() {
        return rawContacts;
    }

    final public boolean isRawContactsEmpty() {
        return rawContacts.size() == 0;
    }

    /**
     * Flattens the data of every raw contact into one new list, in raw-contact order; adding to or
     * removing from that list leaves the raw contacts unchanged.
     */
    final public ArrayList getContactDataList() {
        ArrayList contactDataList = new ArrayList<ContactData>();
        for (int i = 0; i < rawContacts.size(); i++) {
            List<ContactData> data = rawContacts.get(i).getData();
            if (data != null)
                contactDataList.addAll(data);
        }
        return contactDataList;
    }


    /**
     * Result of mergeWith: dataExist holds entries already present in the other contacts, and
     * dataNew holds the ones to add to firstExist.
     */
    public static class MergeContact {
        public final ContactRaw firstExist;
        public final String name;
        public final String photoUri;

        public MergeContact(ContactRaw firstExist, String name, String photoUri) {
            this.firstExist = firstExist;
            this.name = name;
            this.photoUri = photoUri;
        }

        public final List<ContactData> dataExist = new ArrayList<>();
        public final List<ContactData> dataNew = new ArrayList<>();

        /**
         * Every insert targets firstExist's row id directly, and all of them go in a single
         * applyBatch call; an empty dataNew still sends an empty batch.
         */
        final public void insertNewData(ContentResolver contentResolver) throws OperationApplicationException, RemoteException {
            ArrayList<ContentProviderOperation> operations = new ArrayList<>();

            for (int i = 0; i < dataNew.size(); i++) {
                ContactData data = dataNew.get(i);
                ContentProviderOperation.Builder builder = data.buildInsert(firstExist.getId());
                operations.add(builder.build());
            }
            contentResolver.applyBatch(ContactsContract.AUTHORITY, operations);
        }


    }

    /**
     * Requires a non-empty list whose first contact has at least one raw contact, otherwise get(0)
     * throws. That first raw contact becomes the insert target and that first contact supplies the
     * photo URI, while the name comes from this contact.
     */
    final public Contact.MergeContact mergeWith(List<Contact> anotherMergeContacts) {
        ContactRaw firstExist = anotherMergeContacts.get(0).rawContacts.get(0);
        Contact.MergeContact mergeContact = new Contact.MergeContact(firstExist, this.displayName, anotherMergeContacts.get(0).photoUri);


        ArrayList thisContactDataList = this.getContactDataList();

        ArrayList ensideAllContactDataList = new ArrayList();
        for (Contact anotherMergeContact : anotherMergeContacts) {
            ArrayList ensideContactDataList = anotherMergeContact.getContactDataList();
            ensideAllContactDataList.addAll(ensideContactDataList);
        }

        // For example, say this contact has a phone entry with data1 "1" and an email entry with
        // data1 "a", and the others have only a phone entry with data1 "1". The phone then goes to
        // dataExist and the email to dataNew.
        for (int i = 0; i < thisContactDataList.size(); i++) {
            ContactData thisContactData = (ContactData) thisContactDataList.get(i);
            ContactDataType thisType = thisContactData.getType();
            // Entries with no known type are put in neither list.
            if (thisType == null)
                continue;
            boolean exist = false;
            for (int j = 0; j < ensideAllContactDataList.size(); j++) {
                ContactData another = (ContactData) ensideAllContactDataList.get(j);
                if (!thisType.equals(another.getType())) {
                    continue;
                }
                TypedValue thisPrimary = thisContactData.getPrimaryValue();
                TypedValue anotherPrimary = another.getPrimaryValue();
                // A null primary value counts as present as soon as any entry of the same type
                // exists.
                if (thisPrimary == null || thisPrimary.equals(anotherPrimary)) {
                    exist = true;
                    break;
                }
            }
            if (exist) {
                mergeContact.dataExist.add(thisContactData);
            } else {
                mergeContact.dataNew.add(thisContactData);
            }

        }

        return mergeContact;
    }
}
