/*
 * Holds ContactListFragment's state: the opened task directory, the contacts copied from it, the
 * identity-compared selection read by ContactViewHolder, and the LiveData the fragment observes
 * for new contact lists.
 */
package app.contact;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import app.transfer.task.TransTaskDir;

import com.quavetia.app.transfer.bo.trans.contact.Contact;

import java.util.ArrayList;
import java.util.List;

public final class ContactViewModel extends ViewModel {
    public TransTaskDir taskData;
    public final ArrayList items = new ArrayList();
    public final ArrayList contacts = new ArrayList();
    public final ArrayList selectedContacts = new ArrayList();
    public final MutableLiveData<List<Contact>> contactsData = new MutableLiveData();

    public ContactViewModel() {
        // The created instance is not kept.
        new MutableLiveData<>();
    }
}
