package app.click;

import androidx.fragment.app.Fragment;

/**
 * Row factory of the transfer-history list; task rows start their screens from its fragment.
 */
public final class UserCallback extends TransTaskViewHolder.TransTaskAdapterBase {
    public final Fragment fragment;

    public UserCallback(Fragment fragment) {
        this.fragment = fragment;
    }
}
