/*
 * Seeds a row provider with three contacts for the contact picker tests and looks up the picker's
 * fragment. Each contact gets matching contacts, raw_contacts and data rows that share one id.
 */
package choose;

import android.net.Uri;
import android.provider.ContactsContract;

import com.quavetia.app.transfer.page.trans.zcontact.ContactTransActivity;

import org.robolectric.shadows.ShadowLooper;

import app.contact2.ContactSelectFragment;

final class Contacts {
    private Contacts() {
    }

    /**
     * Kept out of sorted order, so tests can tell sorting apart from insertion order.
     */
    static final String[] NAMES = {"张三", "Alice", "李四"};

    static void fill() {
        // Clears rows left by other tests before registering the contacts authority.
        RowsProvider.ROWS.clear();
        RowsProvider.register(ContactsContract.AUTHORITY);
        for (int i = 0; i < NAMES.length; i++) {
            // Ids start at 1, and each phone number ends with its id, e.g. 13800000001 for id 1.
            int id = i + 1;
            RowsProvider.add(ContactsContract.Contacts.CONTENT_URI, "_id", id, "display_name", NAMES[i],
                    "has_phone_number", 1, "lookup", "k" + id);
            RowsProvider.add(ContactsContract.RawContacts.CONTENT_URI, "_id", id, "contact_id", id,
                    "display_name", NAMES[i], "deleted", 0);
            RowsProvider.add(ContactsContract.Data.CONTENT_URI, "raw_contact_id", id,
                    "mimetype", ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE, "data1", "1380000000" + id,
                    "data2", 2);
        }
    }

    static ContactSelectFragment selectFragment(ContactTransActivity activity) {
        // Idles the main looper first so a pending fragment transaction has been applied; the
        // lookup returns null if no fragment has that tag.
        ShadowLooper.idleMainLooper();
        return (ContactSelectFragment) activity.getSupportFragmentManager().findFragmentByTag("SelectFragment");
    }
}
