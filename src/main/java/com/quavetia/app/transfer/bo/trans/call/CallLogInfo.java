/*
 * Maps one call-log row to a plain object and back into an insert operation. fromCursor reads a
 * row that was queried with projection. The caller sets the index and storeUri afterwards, and
 * toInsertOperation turns the record into a provider insert for the call log.
 */
package com.quavetia.app.transfer.bo.trans.call;

import android.content.ContentProviderOperation;
import android.database.Cursor;
import android.provider.CallLog;

import java.util.Arrays;
import java.util.List;

public class CallLogInfo {

    public static final String[] projection = new String[]{
            CallLog.Calls.CACHED_NAME, // String
            CallLog.Calls.NUMBER, // String
            CallLog.Calls.DATE, // Long
            CallLog.Calls.DURATION, // Long
            CallLog.Calls.TYPE // Int
    };

    /**
     * List view of projection, so indexOf gives a column's cursor position; this holds only if the
     * cursor was queried with projection in the same order.
     */
    public static final List<String> sortCols = Arrays.asList(projection);


    private String name;
    private String number;
    private long date;
    private long duration;
    private int type;
    private int index;
    /**
     * Transient, so Java serialization and Gson skip it; it lives only in memory.
     */
    private transient String storeUri;


    /**
     * Leaves index at 0 and storeUri null; callers set them later.
     */
    public static CallLogInfo fromCursor(Cursor cursor) {
        CallLogInfo callLogInfo = new CallLogInfo();
        callLogInfo.name = cursor.getString(sortCols.indexOf(CallLog.Calls.CACHED_NAME));
        callLogInfo.number = cursor.getString(sortCols.indexOf(CallLog.Calls.NUMBER));
        callLogInfo.date = cursor.getLong(sortCols.indexOf(CallLog.Calls.DATE));
        callLogInfo.duration = cursor.getLong(sortCols.indexOf(CallLog.Calls.DURATION));
        callLogInfo.type = cursor.getInt(sortCols.indexOf(CallLog.Calls.TYPE));
        return callLogInfo;
    }

    final public String indexString() {
        return String.valueOf(index);
    }

    final public long getDate() {
        return date;
    }

    final public String getName() {
        return name;
    }

    final public String getNumber() {
        return number;
    }

    final public int getType() {
        return type;
    }

    /**
     * The cached name is not written, and NEW is set to 1, so every restored entry is marked as
     * new.
     */
    final public ContentProviderOperation toInsertOperation() {
        return ContentProviderOperation
                .newInsert(CallLog.Calls.CONTENT_URI)
                .withValue(CallLog.Calls.NUMBER, number)
                .withValue(CallLog.Calls.DATE, date)
                .withValue(CallLog.Calls.DURATION, duration)
                .withValue(CallLog.Calls.TYPE, type)
                .withValue(CallLog.Calls.NEW, 1)
                .build();
    }

    final public void setIndex(int index) {
        this.index = index;
    }

    final public String getStoreUri() {
        return storeUri;
    }

    final public void setStoreUri(String storeUri) {
        this.storeUri = storeUri;
    }

}
