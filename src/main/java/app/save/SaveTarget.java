package app.save;

import java.io.OutputStream;

public interface SaveTarget {

    String getPath();

    OutputStream openOutputStream();

    // Drops the pending entry that was created for this target
    void cancel();

    // Removes leftover temporary data after the save
    void cleanup();

    /**
     * Publishes the bytes written through openOutputStream at their final location.
     */
    void commit();
}
