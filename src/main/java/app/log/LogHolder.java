/*
 * Holds one shared logger, built from this class's simple name, for static use.
 */
package app.log;

import app.util.logging.TaggedLogger;

public final class LogHolder {
  public static final TaggedLogger LOG = new TaggedLogger(LogHolder.class.getSimpleName());
}
