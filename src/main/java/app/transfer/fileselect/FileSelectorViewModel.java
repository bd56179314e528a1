/*
 * Holds the file-selector state shared by the activity and its fragments. It keeps the storage
 * root, the stack of opened folders, cached item counts per folder, the set of selected files, and
 * LiveData for counts and for the current folder and name. openFolder() loads on the IO scheduler,
 * maps the result on the main thread and turns any error into FALSE. restoreSelection() reopens a
 * saved resource directory and adds its files to the selection.
 */
package app.transfer.fileselect;

import android.os.Environment;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import app.session2.TaskAction;

import com.quavetia.app.transfer.bo.FolderDisplay;
import com.quavetia.app.transfer.bo.trans.file.FileData;

import transfer.error.TransException;

import io.reactivex.Single;

import app.transfer.callback.SessionTask;

import io.reactivex.android.schedulers.AndroidSchedulers;

import app.transfer.task.ResourceDir;
import app.util.logging.TaggedLogger;

import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedDeque;

/**
 * 文件列表的 ViewModel
 */
public final class FileSelectorViewModel extends ViewModel
{
    /**
     * 根目录文件夹
     */
    public final File rootDir;


    /**
     * The row holders read item counts per folder from this map; a folder with no entry is shown
     * as 0.
     */
    public final ConcurrentHashMap<File, Integer> folderItemCounts = new ConcurrentHashMap<>();

    /**
     * 已打开的文件夹栈
     */
    public final ConcurrentLinkedDeque<FolderDisplay> folderStack = new ConcurrentLinkedDeque<>();

    public final MutableLiveData<Integer> selectedCount = new MutableLiveData<>(0);
    /**
     * Keeps insertion order and ignores duplicates. The row holders test membership here to decide
     * whether to show the check mark.
     */
    public final LinkedHashSet<File> selectedFiles = new LinkedHashSet<>();

    public ResourceDir fileSession;
    /**
     * 已选择文件的数量
     */
    public final MutableLiveData<Integer> selectedSize = new MutableLiveData<>(0);

    public final MutableLiveData<String> currentName = new MutableLiveData<>();

    public final MutableLiveData<FolderDisplay> currentFolder = new MutableLiveData<>();

    public int scrollPos = 0;

    public static final int INITIAL_INDEX;

    static
    {
        INITIAL_INDEX = 0;
        new TaggedLogger(FileSelectorViewModel.class.getSimpleName());
    }

    /**
     * 列出文件夹中未隐藏的文件和子文件夹
     */
    public static ArrayList<File> listVisibleFiles(File folder)
    {
        // listFiles() returns null when the path is not a readable directory, and that case yields
        // an empty list.
        File[] files = folder.listFiles();
        ArrayList<File> list = new ArrayList<>();
        if (files != null)
        {
            for (File f : files)
            {
                // Names starting with "." count as hidden and are skipped. Entries that are
                // neither a directory nor a regular file are also dropped.
                if (f != null && !f.getName().toLowerCase().startsWith(".")
                        && (f.isDirectory() || f.isFile()))
                {
                    list.add(f);
                }
            }
        }
        return list;
    }

    /**
     * 打开一个文件夹
     */
    public final Single openFolder(File folder)
    {
        // The SessionTask source runs on an IO thread, and results are delivered on the main
        // thread. The map step therefore runs where LiveData.setValue is allowed.
        Single source = Single.create(new SessionTask(10, this, folder))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());

        // onErrorReturnItem makes the Single succeed with FALSE on any error, whether from the
        // source or from the map step. Subscribers get a value instead of an error.
        return source.map(new TaskAction(6, this, folder)).onErrorReturnItem(Boolean.FALSE);
    }

    public FileSelectorViewModel()
    {
        // Fixed at construction. The selected-files list uses its absolute path as the prefix that
        // it replaces with the storage label.
        rootDir = Environment.getExternalStorageDirectory();
    }

    /**
     * Counts how many entries of list are selected. For example, [a, b, c] with a and c selected
     * gives 2, and an entry repeated in list is counted each time.
     */
    public final int countSelected(List<File> list)
    {
        int count = 0;
        for (File c : list)
        {
            if (selectedFiles.contains(c)) count++;
        }
        return count;
    }

    public final void restoreSelection(long id) throws TransException
    {
        // The opened ResourceDir is stored in fileSession. If open throws TransException, nothing
        // is added to the selection.
        List<FileData> files = (fileSession = ResourceDir.open(id)).getFiles();
        ArrayList<File> temp = new ArrayList<>();
        for (FileData data : files)
        {
            // Visible entries are resolved against rootDir; all other entries use their stored
            // path as given.
            File f = data.isVisible() ? new File(rootDir, data.getPath())
                : new File(data.getPath());

            temp.add(f);
        }
        // addAll on the set skips files that are already selected.
        selectedFiles.addAll(temp);
        // selectedSize receives the size of the whole selection, not only the number restored.
        // setValue requires the main thread.
        selectedSize.setValue(selectedFiles.size());
    }
}
