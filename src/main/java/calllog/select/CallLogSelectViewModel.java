/*
 * Holds the selection state that the fragment and SelectCountObserver share: the selectable items,
 * the selectedCount LiveData that the fragment keeps equal to the number of selected items, the
 * records read from the backup, and the open backup folder.
 */
package calllog.select;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import app.transfer.task.ResourceDir;

import com.quavetia.app.transfer.bo.SelectData;
import com.quavetia.app.transfer.bo.trans.call.CallLogInfo;

import java.util.ArrayList;
import java.util.Objects;

public final class CallLogSelectViewModel extends ViewModel {
    public final ArrayList<SelectData<CallLogInfo>> items = new ArrayList<>();
    /**
     * Starts at 0, so getValue is not null before the first update.
     */
    public final MutableLiveData<Integer> selectedCount = new MutableLiveData<>(0);
    public final ArrayList<CallLogInfo> records = new ArrayList<>();
    /**
     * 当前备份文件夹
     */
    public ResourceDir backup;

    /**
     * 判断是否全选
     */
    public boolean isAllSelected() {
        // Decided from the count rather than the flags; an empty list gives false because the
        // count is 0.
        int selectCount = Objects.requireNonNull(selectedCount.getValue());
        if (selectCount <= 0) {
            return false;
        }
        return selectCount >= items.size();
    }

    /**
     * 判断前200条是否都已选中
     */
    public boolean areFirstPageSelected() {
        // Count checks reject early; then the first min(200, size) flags are checked, so with 150
        // items and a count of 150 all 150 flags are read.
        int selectCount = Objects.requireNonNull(selectedCount.getValue());
        int totalCount = items.size();
        if (totalCount >= 200) {
            if (selectCount < 200) {
                return false;
            }
        }
        if (selectCount <= 0) {
            return false;
        }
        for (int i = 0; i < items.size() && i < 200; i++) {
            if (!items.get(i).isSelected()) {
                return false;
            }
        }
        return true;
    }
}
