/*
 * Orders contacts by display name through the given PinyinComparator; kind is stored but takes no
 * part in the comparison.
 */
package contacts;

import app.util.PinyinComparator;

import com.quavetia.app.transfer.bo.trans.contact.Contact;

import java.util.Comparator;

public final class ContactComparator implements Comparator<Contact> {

    public final int kind;
    public final PinyinComparator comparator;

    public ContactComparator(PinyinComparator comparator, int kind) {
        this.kind = kind;
        this.comparator = comparator;
    }

    @Override
    public final int compare(Contact o1, Contact o2) {
        return comparator.compare(o1.getDisplayName(), o2.getDisplayName());
    }
}
