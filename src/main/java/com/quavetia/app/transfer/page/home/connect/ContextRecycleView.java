/*
 * Lets a RecyclerView feed a list position into the standard context-menu flow by returning an
 * AdapterContextMenuInfo built from the last position it was given.
 */
package com.quavetia.app.transfer.page.home.connect;

import android.content.Context;
import android.view.ContextMenu;
import android.widget.AdapterView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * RecyclerView whose context menu reports the position of the row that was long pressed.
 */
public final class ContextRecycleView extends RecyclerView {

    public AdapterView.AdapterContextMenuInfo contextMenuInfo;

    public ContextRecycleView(Context context) {
        super(context);
    }

    public final void setContextPosition(int position) {
        // No target view is kept, and the position doubles as the row id.
        contextMenuInfo = new AdapterView.AdapterContextMenuInfo(null, position, position);
    }

    @Override
    protected final ContextMenu.ContextMenuInfo getContextMenuInfo() {
        // Null until setContextPosition has been called.
        return contextMenuInfo;
    }
}
