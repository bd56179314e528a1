/*
 * Turns one SMS row from a cursor into a value object, then writes it out as a CSV record.
 * fromCursor reads columns by position, using propIndex built from projection, so the cursor must
 * be queried with projection and in that same column order. Epoch-millisecond dates become
 * formatted text, and the first positive one of date and date_sent is kept as a raw timestamp.
 * writeCsvRow picks fallbacks for missing time and body, and only logs a failed write.
 */
package com.quavetia.app.transfer.bo.trans.sms;

import android.database.Cursor;
import android.util.Log;

import com.google.gson.Gson;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Objects;

import org.apache.commons.csv.CSVPrinter;

public class SmsData {

    private static final String tag = "SmsData";

    /**
     * One formatter is shared by every instance, for both date and date_sent.
     */
    private static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);

    /**
     * Column order here fixes the position that fromCursor reads each field from.
     */
    public static final String[] projection = new String[]{
            "_id", "type", "address", "date", "date_sent", "read", "seen",
            "status", "body", "person", "protocol", "reply_path_present",
            "service_center", "locked", "error_code", "subject"
    };

    /**
     * Maps each column name to its position in projection, so "date" gives 3 and "date_sent" gives
     * 4.
     */
    private static final HashMap<String, Integer> propIndex = new HashMap<String, Integer>() {{
        for (int i = 0; i < projection.length; i++) {
            put(projection[i], i);
        }
    }};

    private int id;
    private int type;
    private String address;
    private String date;
    private String dateSend;
    private int read;
    private int seen;
    private int status;
    private String body;
    private int person;
    private int protocol;
    private int replayPathPresent;
    private String serviceCenter;
    private int locked;
    private int errorCode;
    private String subject;
    // 时间戳，优先取 date，否则取 date_sent
    private long pTime = 0;

    /**
     * Reads the cursor's current row; requireNonNull only fails if a name is missing from
     * propIndex, not if the column value is null.
     */
    public static SmsData fromCursor(Cursor cursor) {
        SmsData data = new SmsData();
        data.id = cursor.getInt(Objects.requireNonNull(propIndex.get("_id")));
        data.type = cursor.getInt(Objects.requireNonNull(propIndex.get("type")));
        data.address = cursor.getString(Objects.requireNonNull(propIndex.get("address")));
        long d1 = cursor.getLong(Objects.requireNonNull(propIndex.get("date")));
        // A date of zero or below leaves date null and pTime at 0.
        if (d1 > 0) {
            data.date = dateFormat.format(new Date(d1));
            data.pTime = d1;
        }
        long d2 = cursor.getLong(Objects.requireNonNull(propIndex.get("date_sent")));
        if (d2 > 0) {
            data.dateSend = dateFormat.format(new Date(d2));
            // date_sent only supplies pTime when date did not, so d1 = 0 and d2 = 5000 give pTime
            // 5000, while d1 = 4000 and d2 = 5000 give 4000.
            if (data.pTime == 0) {
                data.pTime = d2;
            }
        }
        data.read = cursor.getInt(Objects.requireNonNull(propIndex.get("read")));
        data.seen = cursor.getInt(Objects.requireNonNull(propIndex.get("seen")));
        data.status = cursor.getInt(Objects.requireNonNull(propIndex.get("status")));
        data.body = cursor.getString(Objects.requireNonNull(propIndex.get("body")));
        data.person = cursor.getInt(Objects.requireNonNull(propIndex.get("person")));
        data.protocol = cursor.getInt(Objects.requireNonNull(propIndex.get("protocol")));
        data.replayPathPresent = cursor.getInt(Objects.requireNonNull(propIndex.get("reply_path_present")));
        data.serviceCenter = cursor.getString(Objects.requireNonNull(propIndex.get("service_center")));
        data.locked = cursor.getInt(Objects.requireNonNull(propIndex.get("locked")));
        data.errorCode = cursor.getInt(Objects.requireNonNull(propIndex.get("error_code")));
        data.subject = cursor.getString(Objects.requireNonNull(propIndex.get("subject")));
        data.subject = cursor.getString(Objects.requireNonNull(propIndex.get("subject")));
        return data;
    }

    public final String getAddress() {
        return address;
    }

    public final String getBody() {
        return body;
    }

    public final String getDate() {
        return date;
    }

    public final int getId() {
        return id;
    }

    /**
     * Returns 0 when neither date nor date_sent was positive.
     */
    public final long getTimestamp() {
        return pTime;
    }

    public final int getType() {
        return type;
    }

    public final void writeCsvRow(CSVPrinter printer) {
        String outTime = date;
        // Time falls back from date to dateSend and then to "", so a CSV cell never holds null.
        if (outTime == null) {
            outTime = dateSend;
            if (outTime == null) {
                outTime = "";
            }
        }
        // Only type 1 is labelled as received; any other value, including 0, is labelled as sent.
        String outType = type == 1 ? "收件" : "发件";
        String outMsg = body != null ? body : "";
        try {
            // 收发、时间、号码,消息内容
            printer.printRecord(outType, outTime, "`" + address, outMsg);
        } catch (IOException e) {
            // The IOException is not rethrown, so this row is lost, and the whole object is logged
            // as JSON.
            Log.d(tag, "csv out put fail ...");
            Log.d(tag, new Gson().toJson(this));
        }
    }

}
