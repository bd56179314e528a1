package app.evvato;

import androidx.lifecycle.q_2;
import androidx.lifecycle.y;

import app.transfer.task.TransTaskDir;

import com.quavetia.app.transfer.bo.SelectData;
import com.quavetia.app.transfer.bo.trans.contact.Contact;

import java.util.ArrayList;
import java.util.List;

/**
 * 联系人新装机viewModel
 */
public final class ContactInstallViewModel extends y {

    /**
     * 恢复过来的数据
     */
    public TransTaskDir backup;

    /**
     * Raw backup contacts, refilled by ContactInstallFragment each time the backup loads.
     */
    public final ArrayList selectedContacts = new ArrayList<>();

    public final q_2<List<SelectData<Contact>>> newContacts = new q_2<>();

    public final q_2<List<SelectData<Contact.MergeContact>>> mergeContacts = new q_2<>();

    public final q_2<List<SelectData<Contact>>> existingContacts = new q_2<>();

    /**
     * ContactTabCountObserver ignores this value; any change only triggers a rebuild of all three
     * tab titles.
     */
    public final q_2<Integer> selectedCount = new q_2<>();

    /**
     * Returns a new list of the selected merge entries in list order. An unset list yields an
     * empty list, never null.
     */
    public ArrayList<Contact.MergeContact> getMergeSelected() {
        ArrayList<Contact.MergeContact> selected = new ArrayList<>();
        List<SelectData<Contact.MergeContact>> allMerges = this.mergeContacts.d();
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
     * Same contract as getMergeSelected, for new contacts.
     */
    public ArrayList<Contact> getNewSelected() {
        ArrayList<Contact> selected = new ArrayList<>();
        List<SelectData<Contact>> allContacts = this.newContacts.d();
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
