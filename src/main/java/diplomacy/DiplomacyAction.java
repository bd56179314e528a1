package diplomacy;

/**
 * Kind of a discovery message (DiplomacyMessage.action). No sender of such messages is present,
 * so no kind is named.
 */
public enum DiplomacyAction {
}
