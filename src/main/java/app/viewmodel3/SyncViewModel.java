/*
 * ViewModel that only holds a ResourceDir, syncHelper, assigned from outside.
 */
package app.viewmodel3;

import androidx.lifecycle.ViewModel;

import app.transfer.task.ResourceDir;

public final class SyncViewModel extends ViewModel {

    public ResourceDir syncHelper;
}
