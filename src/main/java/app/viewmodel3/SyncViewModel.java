package app.viewmodel3;

import androidx.lifecycle.y;

import app.transfer.task.ResourceDir;

public final class SyncViewModel extends y {

    public ResourceDir syncHelper;
}
