/*
 * Concrete subclass with no members of its own, so the abstract holder factory can be
 * instantiated.
 */
package calllog;

public final class CallLogFactory extends CallLogViewHolder.Factory {

}
