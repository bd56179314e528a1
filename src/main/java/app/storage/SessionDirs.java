package app.storage;

import java.io.File;

/**
 * The session directory ("ses") and its request-extra directory ("req-ex"), both set at app start.
 */
public final class SessionDirs {
    public File directory;
    public File requestExtraDir;
}
