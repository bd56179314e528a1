/*
 * Tracks which items the user has picked in a multi-select list and whether selection mode is on.
 * Items are keyed by path in two collections that toggleSelection keeps in step.
 */
package app.lan.browse;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import java.util.HashMap;
import java.util.LinkedHashSet;

import app.lan.model.ItemSelection;

public final class SelectionViewModel extends ViewModel {
    public final MutableLiveData<Boolean> selectionMode = new MutableLiveData(false);
    /**
     * Keeps insertion order, so the keys come back in the order they were selected. selectedItems
     * holds the same keys mapped to their items.
     */
    public final LinkedHashSet<String> selectedKeys = new LinkedHashSet();
    public final HashMap selectedItems = new HashMap();

    /**
     * Toggles by path, so two items with the same path count as one selection. The second toggle
     * removes the first.
     */
    public final void toggleSelection(ItemSelection item) {
        String key = item.path;
        if (this.selectedKeys.contains(key)) {
            this.selectedKeys.remove(key);
            this.selectedItems.remove(key);
        } else {
            this.selectedKeys.add(key);
            this.selectedItems.put(key, item);
        }

    }

    public final boolean isSelectionMode() {
        // A null LiveData value counts as not in selection mode.
        return Boolean.TRUE.equals(this.selectionMode.getValue());
    }
}
