/*
 * Lays out a transfer task on disk and in the task store in the form the screens under test read,
 * then starts activities on it. list writes one file per type and records its count and size in
 * the metadata. save writes the metadata and progress files, stores a TransTask row and returns
 * its id, which start passes as the task.id extra. row forces a RecyclerView layout so a row's
 * view can be clicked.
 */
package app.received;

import android.app.Activity;
import android.content.Intent;

import com.google.gson.Gson;
import com.quavetia.app.transfer.bo.trans.TaskProgress;
import com.quavetia.app.transfer.bo.trans.TransResource;
import com.quavetia.app.transfer.db.entity.TransTask;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import app.storage.AppDirs;
import app.transfer.types.TransferType;
import store.TransTaskStore;

import static org.robolectric.Shadows.shadowOf;

/** A task folder as the receiving side leaves it: task/&lt;pathTime&gt;/res/meta.json, &lt;type&gt;.list, pro.json, and its store row. */
final class ReceivedTask {
    final TransResource meta;
    final File taskDir;
    final File resDir;
    /**
     * Current time in milliseconds; it names the task folder and is stored as both path time and
     * task time.
     */
    final long pathTime;
    /**
     * Stays zero until save assigns the stored task's id.
     */
    long id;

    ReceivedTask() throws Exception {
        // FileProvider keeps its path rules per authority in this static map; clearing it means
        // paths cached by an earlier test in the same JVM are not reused.
        java.lang.reflect.Field cache = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((java.util.Map<?, ?>) cache.get(null)).clear();
        pathTime = System.currentTimeMillis();
        taskDir = new File(AppDirs.Holder.instance.bkupDirs.tempDir, Long.toString(pathTime));
        resDir = new File(taskDir, "res");
        resDir.mkdirs();
        meta = TransResource.create(pathTime);
    }

    ReceivedTask list(TransferType type, String... jsonLines) throws Exception {
        File f = new File(resDir, type.name() + ".list");
        // Each JSON string becomes one UTF-8 line; calling again for the same type overwrites both
        // the file and the recorded count.
        Files.write(f.toPath(), Arrays.asList(jsonLines), StandardCharsets.UTF_8);
        meta.getData(type).setCount(jsonLines.length);
        // metaSize is the file length in bytes after the write.
        meta.getData(type).setMetaSize(f.length());
        return this;
    }

    /**
     * The sent-task test passes true and the receiving tests pass false.
     */
    long save(boolean src) throws Exception {
        Gson gson = new Gson();
        Files.write(new File(resDir, "meta.json").toPath(), gson.toJson(meta).getBytes(StandardCharsets.UTF_8));
        // Progress starts from a freshly constructed TaskProgress.
        Files.write(new File(taskDir, "pro.json").toPath(), gson.toJson(new TaskProgress()).getBytes(StandardCharsets.UTF_8));
        TransTask task = new TransTask();
        task.setSrc(src);
        task.setPathTime(pathTime);
        task.setTaskTime(pathTime);
        task.setSrcDevice("{}");
        task.setDstDevice("{}");
        TransTaskStore.getDao().save(task);
        // The id is read from the task object after the store has saved it.
        id = task.getId();
        return id;
    }

    static <T extends Activity> T start(Class<T> cls, String action, long taskId, String... permissions) {
        // Permissions are granted before the activity is created, so checks it makes at start-up
        // already see them.
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(permissions);
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), cls).setAction(action).putExtra("task.id", taskId);
        // setup() drives the activity through create, start and resume; idling the main looper
        // afterwards runs the work it posted.
        ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
        ShadowLooper.idleMainLooper();
        return c.get();
    }

    static android.view.View row(androidx.recyclerview.widget.RecyclerView list, int position) {
        ShadowLooper.idleMainLooper();
        list.scrollToPosition(position);
        // An exact 1080 by 1920 measure and layout makes the RecyclerView bind holders for the
        // visible positions, which findViewHolderForAdapterPosition needs.
        list.measure(android.view.View.MeasureSpec.makeMeasureSpec(1080, android.view.View.MeasureSpec.EXACTLY),
                android.view.View.MeasureSpec.makeMeasureSpec(1920, android.view.View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        androidx.recyclerview.widget.RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        // A null holder means the position was not laid out; the message gives the adapter's item
        // count to help tell a short list from a layout problem.
        if (holder == null) throw new AssertionError("no row " + position + " of " + list.getAdapter().getItemCount());
        return holder.itemView;
    }

}
