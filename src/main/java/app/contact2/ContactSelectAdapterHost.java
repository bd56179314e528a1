/*
 * Holder factory that keeps a fragment reference, which view holders reach by casting their
 * callback to this type.
 */
package app.contact2;

public final class ContactSelectAdapterHost extends ContactViewHolder.ContactViewHolderFactory {

    public final ContactSelectFragment fragment;

    public ContactSelectAdapterHost(ContactSelectFragment fragment) {
        this.fragment = fragment;
    }
}
