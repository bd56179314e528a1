package remote;

/**
 * File endpoints of the backend; DatabaseLocator creates it, and no call site uses a method of it
 * yet.
 */
public interface FileService {
}
