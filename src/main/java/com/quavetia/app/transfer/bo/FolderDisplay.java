/*
 * Holds a folder's entries, the number of entries that are not directories, and the scroll
 * position last saved for it, so a list can be put back where it was.
 */
package com.quavetia.app.transfer.bo;

import java.io.File;
import java.util.List;

public class FolderDisplay {

    public final File folder;
    private int lastPosition = 0;

    private int lastOffset = 0;

    public final List<File> files;

    public final int countFile;

    public FolderDisplay(File folder, List<File> files) {
        // The count is taken once, at construction, and later changes to the list do not update
        // countFile.
        int count = 0;
        for (File file : files) {
            if (file.isDirectory()) {
                continue;
            }
            count++;
        }
        this.countFile = count;


        this.folder = folder;
        this.files = files;
    }

    public void setLastPositionAndOffset(int position, int offset) {
        lastPosition = position;
        lastOffset = offset;
    }

    public boolean hasLastPosition() {
        // A saved position of 0 with an offset of 0 counts as nothing saved.
        return lastPosition != 0 || lastOffset != 0;
    }

    public int getLastPosition() {
        return lastPosition;
    }

    public int getLastOffset() {
        return lastOffset;
    }
}
