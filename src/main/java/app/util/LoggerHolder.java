/*
 * Holds one shared logger tagged with this class's simple name.
 */
package app.util;

import app.util.logging.TaggedLogger;

public final class LoggerHolder {
    public static final TaggedLogger LOG = new TaggedLogger(LoggerHolder.class.getSimpleName());
}
