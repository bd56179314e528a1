/*
 * Stores one cursor cell as its Cursor.FIELD_TYPE_* code plus a single matching value field,
 * filled by the fromX factories. putValue writes that field into an insert builder. equals and
 * hashCode compare by type and value, so ContactData can compare rows column by column.
 */
package com.quavetia.app.transfer.bo.trans.contact;

import android.content.ContentProviderOperation;
import android.database.Cursor;
import android.text.TextUtils;

import java.util.Arrays;

public class TypedValue {
    /**
     * Selects which of the four value fields is meaningful; the others stay null.
     */
    public final int type;
    private Integer intValue;
    private String strValue;
    private Float floatValue;
    private byte[] blobValue;


    /**
     * Leaves every value field null; only the fromX factories fill one.
     */
    public TypedValue(int type) {
        this.type = type;
    }


    public static TypedValue fromBlob(byte[] value) {
        TypedValue pair = new TypedValue(Cursor.FIELD_TYPE_BLOB);
        pair.blobValue = value;
        return pair;
    }

    public static TypedValue fromFloat(float value) {
        TypedValue pair = new TypedValue(Cursor.FIELD_TYPE_FLOAT);
        pair.floatValue = value;
        return pair;
    }

    public static TypedValue fromInt(int value) {
        TypedValue pair = new TypedValue(Cursor.FIELD_TYPE_INTEGER);
        pair.intValue = value;
        return pair;
    }

    public static TypedValue fromString(String value) {
        TypedValue pair = new TypedValue(Cursor.FIELD_TYPE_STRING);
        pair.strValue = value;
        return pair;
    }

    /**
     * Writes the field that matches type under columnName; NULL and unknown codes write nothing.
     */
    final public void putValue(String columnName, ContentProviderOperation.Builder builder) {
        switch (type) {
            case Cursor.FIELD_TYPE_FLOAT: {
                builder.withValue(columnName, floatValue);
                break;
            }
            case Cursor.FIELD_TYPE_INTEGER: {
                builder.withValue(columnName, intValue);
                break;
            }
            case Cursor.FIELD_TYPE_STRING: {
                builder.withValue(columnName, strValue);
                break;
            }
            case Cursor.FIELD_TYPE_BLOB: {
                builder.withValue(columnName, blobValue);
                break;
            }
            case Cursor.FIELD_TYPE_NULL: {
                break;
            }
        }
    }


    final public String getStringValue() {
        return strValue;
    }

    /**
     * The types must match first. Integer, float and blob then need a non-null value here equal to
     * the other's. Strings compare with TextUtils.equals, so two null strings match, and two NULL
     * values always match.
     */
    @Override
    final public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }

        if (!(obj instanceof TypedValue)) {
            return false;
        }
        TypedValue pair2 = (TypedValue) obj;
        if (pair2.type != type) {
            return false;
        }
        switch (type) {
            case Cursor.FIELD_TYPE_INTEGER: {
                return intValue != null && intValue.equals(pair2.intValue);
            }
            case Cursor.FIELD_TYPE_STRING: {
                return TextUtils.equals(strValue, pair2.strValue);
            }
            case Cursor.FIELD_TYPE_FLOAT: {
                return floatValue != null && floatValue.equals(pair2.floatValue);
            }
            case Cursor.FIELD_TYPE_BLOB: {
                return blobValue != null && Arrays.equals(blobValue, pair2.blobValue);
            }
            case Cursor.FIELD_TYPE_NULL: {
                return true;
            }
        }
        // Reached only for a type code outside the five cursor types.
        return false;
    }

    /**
     * Computes 31 * type plus the value's hash, so equal values hash the same. For example, an
     * integer 5 with FIELD_TYPE_INTEGER, which is 1, gives 31 + 5 = 36.
     */
    @Override
    final public int hashCode() {
        switch (type) {
            case Cursor.FIELD_TYPE_INTEGER:
                return 31 * type + (intValue != null ? intValue.hashCode() : 0);
            case Cursor.FIELD_TYPE_STRING:
                return 31 * type + (strValue != null ? strValue.hashCode() : 0);
            case Cursor.FIELD_TYPE_FLOAT:
                return 31 * type + (floatValue != null ? floatValue.hashCode() : 0);
            case Cursor.FIELD_TYPE_BLOB:
                return 31 * type + Arrays.hashCode(blobValue);
        }
        // NULL and unknown types hash to their type code alone.
        return type;
    }
}
