/*
 * Exposes a FileService created from the Retrofit instance on UserService.Holder.INSTANCE, with a
 * nested holder that builds one shared locator lazily.
 */
package app.di;

import remote.FileService;

import user.session.UserService;
import app.util.logging.TaggedLogger;

public final class DatabaseLocator {
    public final FileService fileDao;

    public static final class DatabaseLocatorHolder {
        public static final DatabaseLocator instance = new DatabaseLocator();
    }

    public DatabaseLocator() {
        new TaggedLogger(DatabaseLocator.class.getSimpleName());
        // Requires UserService's Retrofit to be initialized, because the service shares its base
        // URL and client.
        this.fileDao = UserService.Holder.INSTANCE.retrofit.create(FileService.class);
    }
}
