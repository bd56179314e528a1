/*
 * Holds only a shared logger tagged with the class's simple name; the private constructor prevents
 * instances.
 */
package contacts;

import app.util.logging.TaggedLogger;

public final class ContactParser {

    public static final TaggedLogger logger = new TaggedLogger(ContactParser.class.getSimpleName());

    private ContactParser() {
    }
}
