/*
 * Shows the fragment's importing dialog once each time the importing LiveData turns true, skipping
 * it if it is already added; false does nothing.
 */
package app.contactimport;

import androidx.lifecycle.Observer;

public final class ContactProgressObserver implements Observer {

    public final ContactInstallFragment fragment;

    public ContactProgressObserver(ContactInstallFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onChanged(Object isImporting) {
        // Expects a non-null Boolean, since the value is unboxed directly.
        if ((boolean) isImporting) {
            ContactInstallFragment frag = this.fragment;
            if (!frag.loadingDialog.isAdded()) {
                frag.loadingDialog.show(frag.getChildFragmentManager(), "progress");
            }
        }
    }
}
