/*
 * Categories a user can pick when sending feedback.
 */
package app.transfer.types;

public enum FeedbackType {
    suggestion,
    bug,
    other
}
