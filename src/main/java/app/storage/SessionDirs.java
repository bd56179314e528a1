package app.storage;

import com.quavetia.app.transfer.biz.connect.session.contract.Request;

import java.io.File;

/**
 * The session directory ("ses") and its request-extra directory ("req-ex"), both set at app start.
 */
public final class SessionDirs {
    public File directory;
    public File requestExtraDir;

    /**
     * The file that holds a request's extra data in "req-ex"; the temporary one is renamed to the
     * other once the data is complete.
     */
    public final File dataFile(Request request, boolean temp) {
        return new File(requestExtraDir, temp ? request.rid + ".tmp" : request.rid);
    }
}
