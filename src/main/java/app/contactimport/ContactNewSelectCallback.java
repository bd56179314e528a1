/*
 * Handles taps on newContacts rows by flipping the item's selection, redrawing only that row and
 * refreshing the save button's count.
 */
package app.contactimport;

import com.quavetia.app.transfer.bo.SelectData;
import com.quavetia.app.transfer.bo.trans.contact.Contact;

public final class ContactNewSelectCallback extends ContactSelectHolder.ContactSelectCreator {

    public final ContactNewFragment fragment;

    public ContactNewSelectCallback(ContactNewFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onSelect(int position, SelectData<Contact> data) {
        data.toggleSelected();
        // Redraws only the tapped row, so its selection marker updates without rebinding the whole
        // list.
        fragment.adapter.notifyItemChanged(position);
        fragment.updateCount();
    }
}
