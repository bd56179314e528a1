/*
 * Long-click handler for two list item types picked by kind. 0 is a transfer task row, which opens
 * the context menu of its ContextRecycleView; any other value is a remote file row, which can
 * switch on selection mode. onLongClick returns true only when it acted, so otherwise the long
 * press is not consumed.
 */
package app.click;

import android.view.View;
import android.view.ViewParent;

import com.quavetia.app.transfer.page.home.connect.ContextRecycleView;

import l7.FileItemViewHolder;
import app.lan.browse.DeviceListCallback;
import app.lan.browse.PcBrowserFragment;
import ui.decoration.BindableViewHolder;
import app.lan.model.ItemSelection;

public final class TaskLongClickListener implements View.OnLongClickListener {
    public final int kind;
    public final BindableViewHolder holder;

    public TaskLongClickListener(BindableViewHolder holder, int kind) {
        this.kind = kind;
        this.holder = holder;
    }

    @Override
    public final boolean onLongClick(View v) {
        switch (kind) {
            case 0: {
                TransTaskViewHolder taskHolder = (TransTaskViewHolder)holder;
                View itemView = taskHolder.itemView;
                ViewParent parent = itemView.getParent();
                boolean handled;
                if (taskHolder.task != null && parent instanceof ContextRecycleView) {
                    ((ContextRecycleView)parent).setContextPosition(taskHolder.getAdapterPosition());
                    itemView.showContextMenu();
                    handled = true;
                } else {
                    handled = false;
                }

                return handled;
            }
            default: {
                FileItemViewHolder fileHolder = (FileItemViewHolder)holder;
                if (fileHolder.item != null) {
                    int position = fileHolder.getAdapterPosition();
                    ItemSelection selection = fileHolder.item;
                    DeviceListCallback listCallback = (DeviceListCallback)fileHolder.callback;
                    // Only a file, and only while selection mode is off, starts selection: the
                    // mode is switched on and the pressed item toggled. Directories and presses
                    // made while selection mode is already on return false.
                    if (selection.isFile) {
                        PcBrowserFragment fragment = listCallback.fragment;
                        boolean selectMode = fragment.selectionViewModel.isSelectionMode();
                        if (selectMode == false) {
                            fragment.selectionViewModel.selectionMode.setValue(true);
                            fragment.selectionViewModel.toggleSelection(selection);
                            return true;
                        }
                    }
                }
                return false;
            }
        }
    }
}
