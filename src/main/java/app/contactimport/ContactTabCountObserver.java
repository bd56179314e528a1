/*
 * Rebuilds the three tab titles with live counts whenever selectedCount changes, reading the list
 * sizes rather than the emitted value.
 */
package app.contactimport;

import androidx.lifecycle.Observer;

import java.util.Locale;

public final class ContactTabCountObserver implements Observer {

    public final ContactInstallFragment fragment;

    public ContactTabCountObserver(ContactInstallFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onChanged(Object length) {
        ContactInstallFragment frag = this.fragment;
        // An unset list counts as 0. For example, 12 new contacts gives "新联系人 12".
        int newSize = frag.viewModel.newContacts.getValue() == null ? 0 : frag.viewModel.newContacts.getValue().size();
        // Locale.US keeps the digits ASCII whatever the device language.
        frag.tabTitles[0] = String.format(Locale.US, "新联系人 %d", newSize);
        int mergeSize = frag.viewModel.mergeContacts.getValue() == null ? 0 : frag.viewModel.mergeContacts.getValue().size();
        frag.tabTitles[1] = String.format(Locale.US, "合并 %d", mergeSize);
        int existSize = frag.viewModel.existingContacts.getValue() == null ? 0 : frag.viewModel.existingContacts.getValue().size();
        frag.tabTitles[2] = String.format(Locale.US, "已存在 %d", existSize);
        frag.tabAdapter.notifyChanged();
    }
}
