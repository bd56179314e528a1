/*
 * Concrete factory that the fragment's adapter uses to create call-log row holders.
 */
package app.calllog;

public final class CallLogViewHolderFactory extends CallLogItemViewHolder.ViewHolderFactory {
}
