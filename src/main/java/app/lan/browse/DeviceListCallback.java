/*
 * Factory for the file list rows, keeping a reference to the owning fragment.
 */
package app.lan.browse;

import l7.FileItemViewHolder;

public final class DeviceListCallback extends FileItemViewHolder.FileItemHolderFactory {
    public final PcBrowserFragment fragment;


    public DeviceListCallback(PcBrowserFragment fragment) {
        super();
        this.fragment = fragment;
    }
}
