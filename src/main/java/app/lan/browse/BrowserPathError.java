/*
 * Factory for the breadcrumb path items, built with the host address used as the PC name. It keeps
 * a reference to the owning fragment.
 */
package app.lan.browse;

import l7.NavPathViewHolder;

public final class BrowserPathError extends NavPathViewHolder.NavPathHolderFactory {
    public final PcBrowserFragment fragment;


    public BrowserPathError(PcBrowserFragment fragment, String pcName) {
        super(pcName);
        this.fragment = fragment;
    }
}
