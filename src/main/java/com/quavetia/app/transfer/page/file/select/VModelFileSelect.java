/*
 * Models the file picker's navigation as a stack of directories kept in LiveData, with the
 * external storage root at the bottom. Every stack change goes through setStack, which publishes
 * the new stack and then a fresh listing of its top directory with that directory's saved scroll
 * position. Popping forgets the scroll position of each directory it leaves, so reopening one
 * starts at the top. Selected files are kept across navigation.
 */
package com.quavetia.app.transfer.page.file.select;

import android.os.Environment;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModel;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

/**
 * State of the file picker: the stack of opened directories, the listing of the top one with its
 * saved scroll spot, and the chosen files.
 */
public class VModelFileSelect extends ViewModel {

    public final MutableLiveData<List<File>> pathStack = new MutableLiveData<>(new ArrayList<>());
    public final MutableLiveData<FileListState> fileList = new MutableLiveData<>();
    /**
     * Keyed by directory; each array holds {lastPosition, lastOffset}.
     */
    public final Map<File, int[]> scrollStates = new HashMap<>();
    /**
     * Insertion-ordered, so selected() returns files in the order they were picked.
     */
    public final LinkedHashSet<File> selectedFiles = new LinkedHashSet<>();

    /**
     * Visible (not hidden) files and directories in a directory; 0 when it cannot be read.
     */
    public static int validChildCount(File dir) {
        return listVisible(dir).size();
    }

    public static List<File> listVisible(File dir) {
        File[] files = dir.listFiles();
        List<File> list = new ArrayList<>();
        if (files != null) {
            for (File f : files) {
                // Dot-prefixed names are skipped, as are entries that are neither directories nor
                // plain files.
                if (!f.getName().startsWith(".") && (f.isDirectory() || f.isFile())) {
                    list.add(f);
                }
            }
        }
        Collections.sort(list, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                // Directories sort before files; within each group names compare
                // case-insensitively, so "a.txt" comes before "B.txt".
                if (a.isDirectory() != b.isDirectory()) {
                    return a.isDirectory() ? -1 : 1;
                }
                return a.getName().compareToIgnoreCase(b.getName());
            }
        });
        return list;
    }

    public void loadRoot() {
        List<File> stack = new ArrayList<>();
        stack.add(Environment.getExternalStorageDirectory());
        setStack(stack);
    }

    public void pushPath(File dir) {
        // A new list is built each time so the published value is never changed in place.
        List<File> stack = new ArrayList<>(stackValue());
        stack.add(dir);
        setStack(stack);
    }

    /**
     * Leaves the top directory; false when only the root is left.
     */
    public boolean popPath() {
        List<File> stack = new ArrayList<>(stackValue());
        // Keeps the root: with one entry nothing is popped.
        if (stack.size() <= 1) {
            return false;
        }
        scrollStates.remove(stack.remove(stack.size() - 1));
        setStack(stack);
        return true;
    }

    public void popUntil(File dir) {
        List<File> stack = new ArrayList<>(stackValue());
        int index = stack.indexOf(dir);
        // Does nothing when dir is not in the stack or is already on top.
        if (index < 0 || index == stack.size() - 1) {
            return;
        }
        // For example, with stack [root, A, B, C] and popUntil(A), index is 1, so C and then B are
        // removed, leaving [root, A].
        while (stack.size() > index + 1) {
            scrollStates.remove(stack.remove(stack.size() - 1));
        }
        setStack(stack);
    }

    public int stackSize() {
        return stackValue().size();
    }

    public void updateScrollState(int lastPosition, int lastOffset) {
        // Saved against the current top directory, to be restored when setStack lists it again.
        List<File> stack = stackValue();
        if (!stack.isEmpty()) {
            scrollStates.put(stack.get(stack.size() - 1), new int[] {lastPosition, lastOffset});
        }
    }

    public void toggleSelected(File file) {
        if (!selectedFiles.remove(file)) {
            selectedFiles.add(file);
        }
    }

    public boolean isSelected(File file) {
        return selectedFiles.contains(file);
    }

    public int selectCount() {
        return selectedFiles.size();
    }

    public List<File> selected() {
        return new ArrayList<>(selectedFiles);
    }

    public void observeStack(LifecycleOwner owner, Observer<List<File>> observer) {
        pathStack.observe(owner, observer);
    }

    public void observeFileList(LifecycleOwner owner, Observer<FileListState> observer) {
        fileList.observe(owner, observer);
    }

    public List<File> stackValue() {
        List<File> stack = pathStack.getValue();
        return stack != null ? stack : new ArrayList<>();
    }

    public void setStack(List<File> stack) {
        pathStack.setValue(stack);
        // Needs a non-empty stack; every caller passes at least one entry.
        File top = stack.get(stack.size() - 1);
        int[] scroll = scrollStates.get(top);
        // A directory without a saved spot opens at position 0, offset 0.
        fileList.setValue(new FileListState(listVisible(top), scroll != null ? scroll[0] : 0, scroll != null ? scroll[1] : 0));
    }

    /**
     * Listing of one directory with the scroll spot to restore.
     */
    public static class FileListState {
        public final List<File> files;
        public final int lastPosition;
        public final int lastOffset;

        public FileListState(List<File> files, int lastPosition, int lastOffset) {
            this.files = files;
            this.lastPosition = lastPosition;
            this.lastOffset = lastOffset;
        }
    }
}
