package com.quavetia.app.base.ui;

import androidx.fragment.app.Fragment;

/**
 * Panel fragment placed in a container of its activity; Back removes it.
 */
public class SnowBottomDialog extends Fragment implements BackPressable {

    public SnowBottomDialog(int layoutId) {
        super(layoutId);
    }

    @Override
    public boolean onBackPress() {
        if (!isAdded() || isStateSaved()) {
            return false;
        }
        getParentFragmentManager().beginTransaction().remove(this).commit();
        return true;
    }
}
