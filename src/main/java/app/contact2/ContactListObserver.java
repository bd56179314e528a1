/*
 * Bridges contact loading to the list UI. As an RxJava Consumer it receives the loaded contact
 * list and stores it in the view model's LiveData. As a LiveData Observer it pushes each new list
 * into the fragment's adapter and refreshes the selection counter.
 */
package app.contact2;

import android.util.Log;

import androidx.lifecycle.Observer;

import com.quavetia.app.transfer.bo.trans.contact.Contact;

import java.util.List;
import io.reactivex.functions.Consumer;

public final class ContactListObserver implements Consumer, Observer<List<Contact>> {
    public final ContactSelectFragment fragment;

    public ContactListObserver(ContactSelectFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void accept(Object o) {
        List<Contact> contacts = (List<Contact>) o;
        ContactSelectViewModel viewModel = this.fragment.viewModel;
        Log.d("e", "contact count: " + contacts.size());
        // setValue is only accepted on the main thread, and it notifies active observers such as
        // the one registered in onViewCreated.
        viewModel.contacts.setValue(contacts);
    }

    @Override
    public void onChanged(List<Contact> contacts) {
        this.fragment.adapter.setItems(contacts);
        this.fragment.updateSelectionState();
    }
}
