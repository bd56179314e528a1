/*
 * Holds the shared logger tagged "App"; the private constructor prevents instances.
 */
package loggers;

import app.util.logging.TaggedLogger;

public final class AppLoggers {

    public static final TaggedLogger logger = new TaggedLogger("App");

    private AppLoggers() {
    }
}
