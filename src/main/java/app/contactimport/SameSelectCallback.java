/*
 * A row factory for the existing-contacts list whose onSelect ignores taps, so those rows cannot
 * be selected.
 */
package app.contactimport;

import com.quavetia.app.transfer.bo.SelectData;
import com.quavetia.app.transfer.bo.trans.contact.Contact;

public final class SameSelectCallback extends ContactSelectHolder.ContactSelectCreator {

    @Override
    public final void onSelect(int position, SelectData<Contact> data) {
        // Do Nothing
    }
}
