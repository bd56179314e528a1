/*
 * Checks the contact picker's sorting, select-all toggle, selection count and saved order.
 * Contacts.fill seeds three contacts in an unsorted order, and the list must show them sorted.
 * Select-all must flip between all and none. Two rows picked in reverse order must be saved in
 * display order.
 */
package choose;

import testing.Wait;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.Manifest;

import com.quavetia.app.transfer.bo.trans.contact.Contact;
import com.quavetia.app.transfer.page.trans.zcontact.ContactTransActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import account.Accounts;
import app.contact2.ContactSelectFragment;
import app.transfer.task.ResourceDir;
import app.transfer.types.TransferType;

@RunWith(RobolectricTestRunner.class)
public class ContactRulesTest {

    @Test
    public void selectAllTogglesSomeCountsAndSavesInPinyinOrder() throws Exception {
        Contacts.fill();
        ResourceDir dir = Selectors.newPackage();
        ContactTransActivity activity = Selectors.open(ContactTransActivity.class,
                "ContactSelectActivity.action.select", dir,
                Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS);
        ContactSelectFragment fragment = Selectors.fragment(activity, "SelectFragment");
        // Waits until every seeded contact has loaded.
        Wait.until(() -> fragment.viewModel.contacts.getValue().size() == Contacts.NAMES.length);

        List<String> shown = new ArrayList<>();
        for (Contact c : fragment.viewModel.contacts.getValue()) {
            shown.add(c.getDisplayName());
        }
        // Seeded as 张三, Alice, 李四; the Latin name comes first, and the two Chinese names follow in
        // pinyin order.
        assertEquals(List.of("Alice", "李四", "张三"), shown);

        fragment.binding.btnSelectAll.performClick();
        assertEquals(3, fragment.viewModel.selectedContacts.size());
        // A second tap clears the selection instead of selecting everything again.
        fragment.binding.btnSelectAll.performClick();
        assertEquals(0, fragment.viewModel.selectedContacts.size());

        // In the sorted list row 2 is 张三 and row 1 is 李四, and they are picked in that order.
        Rows.click(fragment.binding.recyclerView, 2);
        Rows.click(fragment.binding.recyclerView, 1);
        // The button shows the selected count over the total, here 2 of 3.
        assertTrue(fragment.binding.btnSelectSure.getText().toString().contains("2/3"));
        fragment.binding.btnSelectSure.performClick();

        // Saved in list order, 李四 before 张三, whatever the click order was.
        List<Contact> saved = ResourceDir.open(dir.id).getContacts();
        assertEquals(2, ResourceDir.open(dir.id).meta.getData(TransferType.contact).getCount());
        assertEquals("李四", saved.get(0).getDisplayName());
        assertEquals("张三", saved.get(1).getDisplayName());
    }
}
