/*
 * Keeps the contact screen's state across fragment re-creation: the loaded list (starting as an
 * empty list), the selected contacts, and the backup being edited, which stays null until the
 * fragment opens it.
 */
package app.contact2;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import app.transfer.task.ResourceDir;

import com.quavetia.app.transfer.bo.trans.contact.Contact;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;

public final class ContactSelectViewModel extends ViewModel {
    public static final int DEFAULT_FLAG = 0;

    public final MutableLiveData<List<Contact>> contacts = new MutableLiveData<>(new ArrayList<>());
    /**
     * Membership checks and removals use Contact.equals and scan the queue.
     */
    public final ConcurrentLinkedQueue<Contact> selectedContacts = new ConcurrentLinkedQueue<>();
    public ResourceDir backup;
}
