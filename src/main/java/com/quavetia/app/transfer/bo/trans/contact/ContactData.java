/*
 * Holds one row of the contacts data table as a kind plus a map from column name to typed value,
 * so any kind can be copied without per-kind code. fromCursor fills the map from a row queried
 * with projections. buildInsert and buildInsertWithBackReference turn it back into an insert,
 * using applyValues to copy the stored columns. equals compares kind, raw contact id and every
 * stored value; Contact and ContactRaw rely on it to detect duplicates.
 */
package com.quavetia.app.transfer.bo.trans.contact;

import android.content.ContentProviderOperation;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.util.Log;

import app.transfer.types.ContactDataType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

public class ContactData {
    private static final String tag = "ContactData";

    public static final String[] projections = new String[]{
            "mimetype",
            "data1",
            "data2",
            "data3",
            "data4",
            "data5",
            "data6",
            "data7",
            "data8",
            "data9",
            "data10",
            "data11",
            "data12",
            "data13",
            "data14",
            "data15",
            "is_primary",
            "raw_contact_id",
            ContactsContract.Data.CHAT_CAPABILITY
    };

    /**
     * Positions here must match the cursor's column order, because fromCursor calls getType(i)
     * with the list index.
     */
    private static final List<String> sortColumns = new ArrayList<>(Arrays.asList(projections));


    private int rawContactId;
    /**
     * Holds every projection column except raw_contact_id and except columns whose cursor type was
     * NULL, which fall through the switch; mimetype is kept as a string value.
     */
    private HashMap<String, TypedValue> columnAndValues;


    private ContactDataType type;


    /**
     * Returns null when the mimetype does not map to a ContactDataType, so callers must skip null
     * rows.
     */
    public static ContactData fromCursor(Cursor cursor) {
        int index = sortColumns.indexOf("mimetype");
        String type = cursor.getString(index);
        ContactDataType contactDataType = ContactDataType.from(type);
        if (contactDataType == null) {
            Log.d(tag, "unknown type: " + type);
            return null;
        }

        int indexRawId = sortColumns.indexOf("raw_contact_id");

        ContactData contactData = new ContactData();
        contactData.type = contactDataType;
        contactData.rawContactId = cursor.getInt(indexRawId);
        HashMap<String, TypedValue> pairs = new HashMap<>();
        for (int i = 0; i < sortColumns.size(); i++) {
            String columnName = sortColumns.get(i);
            // Keeping raw_contact_id out of the map means applyValues never overwrites the id that
            // buildInsert or the back reference sets.
            if ("raw_contact_id".equals(columnName)) {
                continue;
            }
            int cursorType = cursor.getType(i);
            switch (cursorType){
                case Cursor.FIELD_TYPE_BLOB: {
                    byte[] data = cursor.getBlob(i);
                    pairs.put(columnName, TypedValue.fromBlob(data));
                    break;
                }
                case Cursor.FIELD_TYPE_FLOAT: {
                    float data = cursor.getFloat(i);
                    pairs.put(columnName, TypedValue.fromFloat(data));
                    break;
                }
                case Cursor.FIELD_TYPE_INTEGER: {
                    int data = cursor.getInt(i);
                    pairs.put(columnName, TypedValue.fromInt(data));
                    break;
                }
                case Cursor.FIELD_TYPE_STRING: {
                    String data = cursor.getString(i);
                    pairs.put(columnName, TypedValue.fromString(data));
                    break;
                }
            }
        }

        contactData.columnAndValues = pairs;

        return contactData;
    }

    /**
     * Returns null for any other kind. Otherwise it joins, with a middle dot, the non-null string
     * values of data1, then data5, then data4, falling back to data6 only when data4 is absent.
     * With data1 "A", data5 "B", no data4 and data6 "C", the result is "A·B·C"; with none of them
     * present it is an empty string.
     */
    final public String getOrganizationSummary() {
        if (!ContactDataType.Organization.equals(type)) {
            return null;
        }
        TypedValue data1 = columnAndValues.get("data1");
        TypedValue data4 = columnAndValues.get("data4");
        TypedValue data5 = columnAndValues.get("data5");
        TypedValue data6 = columnAndValues.get("data6");

        ArrayList orgItems = new ArrayList();
        if (data1 != null && data1.getStringValue() != null) {
            orgItems.add(data1.getStringValue());
        }
        if (data5 != null && data5.getStringValue() != null) {
            orgItems.add(data5.getStringValue());
        }
        if (data4 != null && data4.getStringValue() != null) {
            orgItems.add(data4.getStringValue());
        } else if (data6 != null && data6.getStringValue() != null) {
            orgItems.add(data6.getStringValue());
        }
        return TextUtils.join("·", orgItems);
    }


    /**
     * Returns the string stored under FORMATTED_ADDRESS for the postal kind, else null.
     */
    final public String getStructuredPostalAddress() {
        if (!ContactDataType.StructuredPostal.equals(type)) {
            return null;
        }
        TypedValue data1 = columnAndValues.get(ContactsContract.CommonDataKinds.StructuredPostal.FORMATTED_ADDRESS);
        if (data1 != null && data1.getStringValue() != null) {
            return data1.getStringValue();
        }
        return null;
    }


    /**
     * mimetype is removed because both builders already set MIMETYPE. Every other stored, non-NULL
     * column is written under its own name, including is_primary and the chat capability.
     */
    final public void applyValues(ContentProviderOperation.Builder builder) {
        ArrayList columns = new ArrayList<>(sortColumns);
        columns.remove("mimetype");
        for (int i = 0; i < columns.size(); i++) {
            String columnName = (String) columns.get(i);
            TypedValue typedValue = columnAndValues.get(columnName);
            if (typedValue == null || typedValue.type == Cursor.FIELD_TYPE_NULL)
                continue;
            typedValue.putValue(columnName, builder);
        }
    }

    final public TypedValue getPrimaryValue() {
        return columnAndValues.get("data1");
    }

    final public int getRawContactId() {
        return rawContactId;
    }

    /**
     * Values are compared key by key with TypedValue.equals. The size check comes first, so a key
     * missing on the other side shows up as a null value and fails.
     */
    @Override
    final public boolean equals(Object obj) {
        if (!(obj instanceof ContactData))
            return false;
        ContactData another = (ContactData) obj;
        if (another.rawContactId != rawContactId) {
            return false;
        }

        if (!Objects.equals(type, another.type)) {
            return false;
        }

        if (columnAndValues.size() != another.columnAndValues.size()) {
            return false;
        }

        for (String colName : columnAndValues.keySet()) {
            TypedValue value1 = columnAndValues.get(colName);
            TypedValue value2 = another.columnAndValues.get(colName);

            if (!Objects.equals(value1, value2)) {
                return false;
            }
        }

        return true;
    }

    final public ContactDataType getType() {
        return type;
    }

    /**
     * @return raw_contact_id 使用back refrence
     */
    final public ContentProviderOperation.Builder buildInsertWithBackReference() {
        // Back reference 0 takes the row id from the first operation of the same batch, which in
        // ContactRaw.applyToResolver is the raw contact insert.
        ContentProviderOperation.Builder builder = ContentProviderOperation
                .newInsert(ContactsContract.Data.CONTENT_URI)
                .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
                .withValue(ContactsContract.Data.MIMETYPE, type.typeString);

        applyValues(builder);
        return builder;
    }

    /**
     * Uses an existing raw contact id, as MergeContact.insertNewData does, instead of a back
     * reference.
     */
    final public ContentProviderOperation.Builder buildInsert(int rawContactId) {
        ContentProviderOperation.Builder builder = ContentProviderOperation
                .newInsert(ContactsContract.Data.CONTENT_URI)
                .withValue(ContactsContract.Data.RAW_CONTACT_ID, rawContactId)
                .withValue(ContactsContract.Data.MIMETYPE, type.typeString);

        applyValues(builder);
        return builder;
    }


}
