package remote;

/**
 * Device endpoints of the backend; RepositoryLocator creates it, and no call site uses a method
 * of it yet.
 */
public interface DeviceService {
}
