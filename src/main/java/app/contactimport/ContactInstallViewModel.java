/*
 * Holds the state of the contact import screen: the opened backup, the contacts picked for import,
 * the three tab lists wrapped in SelectData, and a count signal. The two getters collect the
 * checked items of the new-contact and merge lists for the import step.
 */
package app.contactimport;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import app.transfer.task.TransTaskDir;

import com.quavetia.app.transfer.bo.SelectData;
import com.quavetia.app.transfer.bo.trans.contact.Contact;

import java.util.ArrayList;
import java.util.List;

/**
 * 联系人新装机viewModel
 */
public final class ContactInstallViewModel extends ViewModel {

    /**
     * 恢复过来的数据
     */
    public TransTaskDir backup;

    /**
     * Raw list filled by ContactInstallFragment.onCreate with every backup contact, so all start
     * selected.
     */
    public final ArrayList selectedContacts = new ArrayList<>();

    public final MutableLiveData<List<SelectData<Contact>>> newContacts = new MutableLiveData<>();

    public final MutableLiveData<List<SelectData<Contact.MergeContact>>> mergeContacts = new MutableLiveData<>();

    public final MutableLiveData<List<SelectData<Contact>>> existingContacts = new MutableLiveData<>();

    /**
     * ContactTabCountObserver reacts to each change of this value, but it recounts the three lists
     * rather than reading the value.
     */
    public final MutableLiveData<Integer> selectedCount = new MutableLiveData<>();

    /**
     * Returns a fresh list of the checked merge items in list order. It is empty when the list
     * LiveData was never set.
     */
    public ArrayList<Contact.MergeContact> getMergeSelected() {
        ArrayList<Contact.MergeContact> selected = new ArrayList<>();
        List<SelectData<Contact.MergeContact>> allMerges = this.mergeContacts.getValue();
        if (allMerges != null) {
            for (SelectData<Contact.MergeContact> item : allMerges) {
                if (item.isSelected()) {
                    selected.add(item.data);
                }
            }
        }
        return selected;
    }

    /**
     * Works like getMergeSelected, but over newContacts.
     */
    public ArrayList<Contact> getNewSelected() {
        ArrayList<Contact> selected = new ArrayList<>();
        List<SelectData<Contact>> allContacts = this.newContacts.getValue();
        if (allContacts != null) {
            for (SelectData<Contact> item : allContacts) {
                if (item.isSelected()) {
                    selected.add(item.data);
                }
            }
        }
        return selected;
    }
}
