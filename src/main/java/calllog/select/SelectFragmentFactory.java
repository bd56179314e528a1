/*
 * Gives CallLogItemFactory a reference to the fragment that owns the list.
 */
package calllog.select;

public final class SelectFragmentFactory extends CallLogViewHolder.CallLogItemFactory {

    public final CallLogSelectFragment fragment;

    public SelectFragmentFactory(CallLogSelectFragment fragment) {
        this.fragment = fragment;
    }

}
