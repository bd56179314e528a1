/*
 * A merge-list row factory that adds only a reference to the fragment on top of
 * MergeContactViewHolder.MergeContactCreator.
 */
package app.contactimport;

public final class MergeSelectCreator extends MergeContactViewHolder.MergeContactCreator {

    public final ContactMergeFragment fragment;

    public MergeSelectCreator(ContactMergeFragment fragment) {
        this.fragment = fragment;
    }
}
