/*
 * Adapter factory that carries the fragment so each ContactViewHolder can reach its selection.
 */
package app.contact;

public final class ContactListAdapter extends ContactViewHolder.ContactSelectBaseAdapter {
    public final ContactListFragment fragment;

    public ContactListAdapter(ContactListFragment fragment) {
        this.fragment = fragment;
    }
}
