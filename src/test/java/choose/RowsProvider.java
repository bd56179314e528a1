/*
 * Test stand-in for the phone's content providers (contacts, call log, SMS, media): each registered
 * authority answers queries with the rows the test put in for that URI path, in the asked projection.
 */
package choose;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class RowsProvider extends ContentProvider {
    /**
     * Rows keyed by URI authority plus path, for example media/external/file for the media store
     * files URI. The map is static and shared by every registered authority and every test, so
     * tests clear it first.
     */
    static final Map<String, List<Map<String, Object>>> ROWS = new HashMap<>();

    public static void register(String authority) {
        Robolectric.setupContentProvider(RowsProvider.class, authority);
    }

    /**
     * Takes column, value pairs. An odd count throws ArrayIndexOutOfBoundsException and a
     * non-String column throws ClassCastException. Rows under one key keep the order they were
     * added, and LinkedHashMap keeps the column order.
     */
    public static void add(Uri uri, Object... columnsAndValues) {
        Map<String, Object> row = new LinkedHashMap<>();
        for (int i = 0; i < columnsAndValues.length; i += 2) {
            row.put((String) columnsAndValues[i], columnsAndValues[i + 1]);
        }
        ROWS.computeIfAbsent(uri.getAuthority() + uri.getPath(), k -> new ArrayList<>()).add(row);
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
        // Selection, args and sort are ignored: every row stored for the key comes back in
        // insertion order, and an unknown key gives an empty cursor.
        List<Map<String, Object>> rows = ROWS.getOrDefault(uri.getAuthority() + uri.getPath(), new ArrayList<>());
        String[] columns = projection;
        if (columns == null) {
            // With no projection, the first row's columns are used in the order they were added;
            // with no rows, the cursor has no columns.
            columns = rows.isEmpty() ? new String[0] : rows.get(0).keySet().toArray(new String[0]);
        }
        MatrixCursor cursor = new MatrixCursor(columns);
        for (Map<String, Object> row : rows) {
            Object[] values = new Object[columns.length];
            for (int i = 0; i < columns.length; i++) {
                // A column the row lacks comes back as null.
                values[i] = row.get(columns[i]);
            }
            cursor.addRow(values);
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
