package app.apk.select;

import androidx.lifecycle.q_2;
import androidx.lifecycle.y;

import com.quavetia.app.transfer.bo.trans.app.AppInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The size of selectedMap is the selected count shown on the confirm button.
 */
public final class SolvoLixViewModel extends y {
    /**
     * Created with an empty list.
     */
    public final q_2<List<AppInfo>> appList = new q_2<>(new ArrayList<>());
    public final HashMap selectedMap = new HashMap<>();
}
