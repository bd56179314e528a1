/*
 * Checks how received contacts are sorted against the device's own and then written to it. An
 * in-memory ContentProvider registered under the contacts authority holds two device contacts, and
 * a received task lists four contacts built as JSON by the helpers below. The install screen's
 * view model is expected to split them into new, merge and existing lists. Pressing each tab's
 * commit button is then checked by reading back the rows the app inserted into the provider's
 * tables.
 */
package app.received;

import testing.Wait;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.quavetia.app.transfer.R;
import com.quavetia.app.transfer.page.trans.zcontact.ContactTransActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.contactimport.ContactInstallFragment;
import app.contactimport.ContactInstallViewModel;
import app.contactimport.ContactMergeFragment;
import app.contactimport.ContactNewFragment;
import app.transfer.types.TransferType;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class ContactImportTest {

    /** Stands in for the phone's contacts provider: tables contacts, raw_contacts and data, in memory. */
    public static final class ContactsProvider extends ContentProvider {
        /**
         * Tables are keyed by the first path segment of a URI, so Contacts, RawContacts and Data
         * URIs land in contacts, raw_contacts and data. The concurrent collections let the test
         * thread read row counts while inserts may come from other threads.
         */
        final Map<String, List<Map<String, Object>>> tables = new java.util.concurrent.ConcurrentHashMap<>();
        List<Map<String, Object>> table(Uri u) { return tables.computeIfAbsent(u.getPathSegments().get(0), k -> new java.util.concurrent.CopyOnWriteArrayList<>()); }
        /**
         * Takes alternating column names and values; an odd-length list throws
         * ArrayIndexOutOfBoundsException when it reaches the last name.
         */
        void row(String table, Object... kv) {
            Map<String, Object> r = new HashMap<>();
            for (int i = 0; i < kv.length; i += 2) r.put((String) kv[i], kv[i + 1]);
            tables.computeIfAbsent(table, k -> new java.util.concurrent.CopyOnWriteArrayList<>()).add(r);
        }
        @Override public boolean onCreate() { return true; }
        /**
         * Selection, arguments and sort order are ignored: every row of the table comes back,
         * projected onto the requested columns, with null for any column the row lacks.
         */
        @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
            MatrixCursor c = new MatrixCursor(p);
            for (Map<String, Object> r : table(u)) {
                Object[] values = new Object[p.length];
                for (int i = 0; i < p.length; i++) values[i] = r.get(p[i]);
                c.addRow(values);
            }
            return c;
        }
        @Override public String getType(Uri u) { return null; }
        @Override public Uri insert(Uri u, ContentValues v) {
            Map<String, Object> r = new HashMap<>();
            for (String k : v.keySet()) r.put(k, v.get(k));
            // The id is 1000 plus the row count before this insert, which keeps it clear of the
            // small ids device() writes here; with two seeded rows in raw_contacts, Bob gets 1002
            // and Dan 1003.
            long id = 1000 + table(u).size();
            r.put("_id", id);
            table(u).add(r);
            return ContentUris.withAppendedId(u, id);
        }
        /**
         * Deletes and updates change nothing and report zero rows.
         */
        @Override public int delete(Uri u, String s, String[] a) { return 0; }
        @Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    static final String PHONE = ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE;
    static final String EMAIL = ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE;

    /**
     * Builds one received data row as JSON: raw contact 50, the given type label, and mimetype
     * plus data1 as string-valued columns.
     */
    static String data(String type, String mime, String value) {
        return "{\"rawContactId\":50,\"type\":\"" + type + "\",\"columnAndValues\":{\"mimetype\":{\"type\":3,\"strValue\":\"" + mime
                + "\"},\"data1\":{\"type\":3,\"strValue\":\"" + value + "\"}}}";
    }

    /**
     * Wraps the data rows in one contact with one raw contact; every contact built here shares
     * contactId 5 and raw id 50, so those ids cannot tell them apart.
     */
    static String contact(String name, String... data) {
        return "{\"contactId\":5,\"displayName\":\"" + name + "\",\"rawContacts\":[{\"_ID\":50,\"CONTACT_ID\":5,\"DISPLAY_NAME_PRIMARY\":\""
                + name + "\",\"data\":[" + String.join(",", data) + "]}]}";
    }

    /**
     * Seeds a device contact whose raw contact id is id + 10, with the phone row pointing at it,
     * so Ann (id 1) gets raw contact 11.
     */
    static void device(ContactsProvider p, int id, String name, String phone) {
        p.row("contacts", "_id", id, "display_name", name);
        p.row("raw_contacts", "_id", id + 10, "contact_id", id, "deleted", 0, "display_name", name);
        p.row("data", "mimetype", PHONE, "data1", phone, "raw_contact_id", id + 10);
    }

    @Test
    public void newContactsImportedSameNamedMergedExistingLeft() throws Exception {
        // Registering under the contacts authority routes the app's ContentResolver calls for
        // contacts to this provider.
        ContactsProvider provider = Robolectric.setupContentProvider(ContactsProvider.class, ContactsContract.AUTHORITY);
        device(provider, 1, "Ann", "111");
        device(provider, 2, "Cat", "333");
        // Ann matches a device name and number but adds an email, Cat matches its device entry
        // exactly, and Bob and Dan have no device counterpart.
        long id = new ReceivedTask().list(TransferType.contact,
                contact("Ann", data("Phone", PHONE, "111"), data("Email", EMAIL, "ann@example.org")),
                contact("Bob", data("Phone", PHONE, "222")),
                contact("Cat", data("Phone", PHONE, "333")),
                contact("Dan", data("Phone", PHONE, "444"))).save(false);
        // Opens the install action for the saved task with both contacts permissions granted.
        ContactTransActivity activity = ReceivedTask.start(ContactTransActivity.class, "ContactSelectActivity.action.view.install", id,
                android.Manifest.permission.READ_CONTACTS, android.Manifest.permission.WRITE_CONTACTS);
        ContactInstallFragment install = (ContactInstallFragment) activity.getSupportFragmentManager().findFragmentByTag("InstallFragment");
        ContactInstallViewModel vm = install.viewModel;
        // Waits only for the existing list to be published; the new and merge lists are read
        // straight after without a wait of their own.
        Wait.until(() -> vm.existingContacts.getValue() != null);
        assertEquals(2, vm.newContacts.getValue().size());
        assertEquals("Bob", vm.newContacts.getValue().get(0).data.getDisplayName());
        assertEquals("Dan", vm.newContacts.getValue().get(1).data.getDisplayName());
        assertEquals(1, vm.mergeContacts.getValue().size());
        // Only Ann's email counts as new data, because her phone 111 is already on the device.
        assertEquals(1, vm.mergeContacts.getValue().get(0).data.dataNew.size());
        assertEquals("Cat", vm.existingContacts.getValue().get(0).data.getDisplayName());

        Fragment newTab = null, mergeTab = null;
        for (Fragment f : install.getChildFragmentManager().getFragments()) {
            if (f instanceof ContactNewFragment) newTab = f;
            if (f instanceof ContactMergeFragment) mergeTab = f;
        }
        ((TextView) newTab.requireView().findViewById(R.id.btn_commit)).performClick();
        // Committing the new tab should add Bob and Dan to the two seeded rows, giving four raw
        // contacts and four data rows.
        Wait.until(() -> provider.table(ContactsContract.RawContacts.CONTENT_URI).size() == 4
                && provider.table(ContactsContract.Data.CONTENT_URI).size() == 4);
        // Inserted rows follow the two seeded ones in list order, so indexes 2 and 3 are Bob and
        // then Dan.
        assertEquals("Bob", provider.tables.get("raw_contacts").get(2).get(ContactsContract.RawContacts.DISPLAY_NAME_PRIMARY));
        assertEquals("222", provider.tables.get("data").get(2).get("data1"));
        assertEquals("Dan", provider.tables.get("raw_contacts").get(3).get(ContactsContract.RawContacts.DISPLAY_NAME_PRIMARY));
        assertEquals("444", provider.tables.get("data").get(3).get("data1"));

        ((TextView) mergeTab.requireView().findViewById(R.id.btn_commit)).performClick();
        // Committing the merge tab must add exactly one more data row.
        Wait.until(() -> provider.tables.get("data").size() == 5);
        Map<String, Object> merged = provider.tables.get("data").get(4);
        assertEquals("ann@example.org", merged.get("data1"));
        // The email joins Ann's existing raw contact, 1 + 10 = 11, rather than a newly inserted
        // one.
        assertEquals(11, ((Number) merged.get("raw_contact_id")).intValue());
    }
}
