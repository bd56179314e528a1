/*
 * Browses SMB hosts and folders through jcifs. pathStack is the navigation trail, and its last
 * element is the folder being shown. hostShares caches each folder's children under that folder's
 * path, and getCurrentEntries reads the cached list for the current folder. listChildren does the
 * blocking directory listing. It drops entries carrying the system or hidden attribute and the
 * administrative share names. loadChildren runs a listing on the io scheduler and delivers it on
 * the Android main thread, with callbacks at subscribe, success and error, and emits the entry
 * count. applyAuth installs new credentials on every known item.
 */
package app.lan.browse;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import app.util.logging.TaggedLogger;

import com.quavetia.app.transfer.db.entity.LanPcAuth;

import io.reactivex.Single;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ConcurrentLinkedDeque;

import jcifs.smb.NtlmPasswordAuthenticator;
import jcifs.smb.SmbException;
import jcifs.smb.SmbFile;

import app.lan.LanDevice;
import app.lan.model.ItemSelection;
import app.lan.model.LoadState;


public final class SmbBrowseViewModel extends ViewModel {
    public LanDevice currentSource;
    public final MutableLiveData<Integer> fileCount;
    public final MutableLiveData<LoadState> loadState;
    public final ConcurrentLinkedDeque<ItemSelection> pathStack;
    public final HashMap hostShares;
    public final List<String> hiddenShareNames;

    public final TaggedLogger logger = new TaggedLogger(SmbBrowseViewModel.class.getSimpleName());

    public final List<ItemSelection> getCurrentEntries() {
        // peekLast returns null on an empty trail. In that case, or when the folder has no cached
        // listing, a new empty list is returned.
        ItemSelection current = this.pathStack.peekLast();
        if (current != null) {
            List entries = (List)this.hostShares.get(current.path);
            if (entries != null) {
                return entries;
            }
        }
        return new ArrayList();
    }

    public final ArrayList listChildren(ItemSelection parent) throws SmbException {
        ArrayList result = new ArrayList();
        SmbFile dir = parent.openFile();
        try {
            // listFiles throws SmbException when the directory cannot be listed. The catch below
            // handles it.
            SmbFile[] list = dir.listFiles();
            int length = list.length;

            for(int i = 0; i < length; ++i) {
                SmbFile file = list[i];
                try {
                    int flags = file.getAttributes();
                    // Bit 0x04 is the SMB system attribute and 0x02 is the hidden one. For
                    // example, flags 0x06 drops the entry, while 0x10 (directory) alone keeps it.
                    boolean isSystem = (flags & 4) > 0;
                    boolean isHidden = (flags & 2) > 0;
                    // skip flagged entries and the administrative shares
                    if (!isSystem && !isHidden) {
                        ItemSelection content = ItemSelection.fromFile(file);
                        // Uppercasing with Locale.US keeps the match independent of the device
                        // locale. For example, "ipc$" becomes "IPC$" and is filtered out.
                        String upperName = content.name.toUpperCase(Locale.US);
                        if (!this.hiddenShareNames.contains(upperName)) {
                            result.add(content);
                        }
                    }
                } finally {
                    // Each child handle is closed even when reading its attributes throws, and the
                    // exception still propagates to the outer catch.
                    file.close();
                }
            }
        } catch (Throwable t) {
            try {
                // Closes the directory on failure. Any error from close is attached as suppressed,
                // so the caller sees the original exception.
                dir.close();
            } catch (Throwable closeError) {
                t.addSuppressed(closeError);
            }

            throw t;
        }

        dir.close();
        return result;
    }

    /**
     * Emits the number of entries listed, not the entries themselves.
     */
    public final Single loadChildren(ItemSelection item) {
        // list in the background, deliver on the main thread
        Single scheduled = Single.create(new DirLoadSubscriber(this, item)).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
        DirLoadStateUpdater startCallback = new DirLoadStateUpdater(this, item, 0);
        Single withStart = scheduled.doOnSubscribe(startCallback);
        DirLoadOutcomeHandler resultCallback = new DirLoadOutcomeHandler(this, item, 0);
        // doOnSuccess runs before the map below, so this callback still receives the full list.
        Single withResult = withStart.doOnSuccess(resultCallback);
        DirLoadSubscriber finishTask = new DirLoadSubscriber(this, item);
        Single withFinish = withResult.doOnError(finishTask);
        // Converts the listed entries into their count for subscribers.
        io.reactivex.functions.Function<List, Integer> function = List::size;
        return withFinish.map(function);
    }

    public final NtlmPasswordAuthenticator applyAuth(LanPcAuth config) {
        NtlmPasswordAuthenticator auth;
        if (config == null) {
            // With no stored config, the connection falls back to guest access with null domain,
            // user and password.
            auth = new NtlmPasswordAuthenticator((String)null, (String)null, (String)null,
                    NtlmPasswordAuthenticator.AuthenticationType.GUEST);
        } else {
            auth = new NtlmPasswordAuthenticator((String)null, config.getName(), config.getPwd());
        }

        // Gathers the trail folders and every cached listing, so each item the view model knows
        // about gets the same authenticator.
        ArrayList allItems = new ArrayList(this.pathStack);
        for (List shares : (Collection<List>) this.hostShares.values()) {
            allItems.addAll(shares);
        }

        for (ItemSelection item : (ArrayList<ItemSelection>) allItems) {
            item.authenticator = auth;
            // The cached file is cleared on each item together with the authenticator swap.
            item.cachedFile = null;
        }

        return auth;
    }

    public SmbBrowseViewModel() {
        this.pathStack = new ConcurrentLinkedDeque();
        this.fileCount = new MutableLiveData();
        // Starts in the success state, before any load has run.
        this.loadState = new MutableLiveData(LoadState.success);
        this.hostShares = new HashMap();
        // These must stay uppercase, since listChildren compares them against uppercased names.
        this.hiddenShareNames = Arrays.asList("C$", "D$", "E$", "F$", "G$", "PRINT$", "ADMIN$", "IPC$");
    }

}
