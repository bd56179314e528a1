/*
 * Creates the transfer and device Retrofit services for the app, both from the single Retrofit
 * held by UserService.Holder.INSTANCE. The nested holder builds one shared instance on first use.
 */
package app.di;

import remote.DeviceService;
import remote.TransferService;

import user.session.UserService;

/**
 * dependencies management
 */
public final class RepositoryLocator {
    public final DeviceService deviceService;
    public final TransferService transferService;

    public static final class RepositoryLocatorHolder {
        public static final RepositoryLocator instance = new RepositoryLocator();
    }

    public RepositoryLocator() {
        // Both services get their base URL, client and converters from this one Retrofit.
        UserService userService = UserService.Holder.INSTANCE;
        this.transferService = userService.retrofit.create(TransferService.class);
        this.deviceService = userService.retrofit.create(DeviceService.class);
    }
}
