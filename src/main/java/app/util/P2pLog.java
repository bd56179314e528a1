/*
 * Holds the one tagged logger that the P2P listeners write their messages to.
 */
package app.util;

import app.util.logging.TaggedLogger;

public final class P2pLog {

    public static final TaggedLogger logger = new TaggedLogger(P2pLog.class.getSimpleName());
}
