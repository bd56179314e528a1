/*
 * Runs two end-to-end Robolectric tests in which one process plays both sender and receiver. The
 * sender fills a ResourceDir on the start page and taps start to get a QR bitmap. The receiver
 * scans it, waits for its task page to reach wait, and taps that page's action button. The first
 * test checks that every list, photo, APK and document arrives byte for byte, that both pages and
 * the backend report success, and that the stored task and each type's progress show no failure.
 * The second deletes one chosen document before the receive starts and checks that only that file
 * fails.
 */
package session;

import testing.Wait;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentUris;
import android.content.ContentValues;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;

import com.quavetia.app.transfer.R;
import com.quavetia.app.transfer.bo.trans.MediaItem;
import com.quavetia.app.transfer.bo.trans.TypeProgress;
import com.quavetia.app.transfer.bo.trans.app.AppInfo;
import com.quavetia.app.transfer.bo.trans.file.FileData;
import com.quavetia.app.transfer.db.entity.TransTask;
import com.quavetia.app.transfer.page.trans.end.TransEndActivity;
import com.quavetia.app.transfer.page.trans.start.TransStartActivity;
import com.quavetia.app.transfer.widget.TransActionView;
import com.quavetia.lib.app.bo.net.HttpResult;
import com.quavetia.lib.app.bo.payment.BuyResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

import account.Accounts;
import app.model.PayChannel;
import app.net.error.ApiResultException;
import app.service.PayService;
import app.storage.AppDirs;
import app.transfer.save.TransTaskEndFragment;
import app.transfer.task.ResourceDir;
import app.transfer.task.TransTaskDir;
import app.transfer.types.ConnectionStatus;
import app.transfer.types.TaskStatus;
import app.transfer.types.TransferType;
import backend.PaidOrders;
import store.TransTaskStore;
import transfer.start.StartTaskFragment;

/** A package goes from the start page's QR code to the receiver, whole or with a file that is gone. */
@RunWith(RobolectricTestRunner.class)
public class PairTransferTest {

    /**
     * Fills size bytes from the index and seed, so arrays built with different seeds differ and a
     * wrong saved copy fails assertArrayEquals. The i >> 8 term shifts the pattern by one every
     * 256 bytes. For example, with seed 7, b[1] is 7 and b[256] is (byte) (1792 + 1), which is 1.
     */
    static byte[] bytes(int size, int seed) {
        byte[] b = new byte[size];
        for (int i = 0; i < size; i++) b[i] = (byte) (i * seed + (i >> 8));
        return b;
    }

    @Test
    public void wholePackageArrivesAndBothSidesEnd() throws Exception {
        Pair pair = new Pair();
        // Registers MediaRows as the provider for the media authority, so both sides' MediaStore
        // inserts land in media.rows keyed by row id; the assertions read the saved files back
        // through that map.
        MediaRows media = Robolectric.setupContentProvider(MediaRows.class, MediaStore.AUTHORITY);
        signInWithVip(pair, "13800138061");

        TransStartActivity start = pair.openStart();
        ResourceDir res = Pair.editor(start).editorModel.resource;
        // Each list call gives a type and its JSON rows; the names include non-ASCII text, so the
        // later byte comparison also covers that.
        Pair.list(res, TransferType.contact, "{\"contactId\":1,\"displayName\":\"Ann Lee\"}", "{\"contactId\":2,\"displayName\":\"张三\"}");
        Pair.list(res, TransferType.sms, "{\"id\":1,\"address\":\"10086\",\"body\":\"hello\"}", "{\"id\":2,\"address\":\"95555\",\"body\":\"你好\"}");
        Pair.list(res, TransferType.callLog, "{\"number\":\"13800000001\",\"duration\":30}", "{\"number\":\"13800000002\",\"duration\":5}");
        byte[][] photos = {bytes(70_000, 7), bytes(90_000, 13)};
        ArrayList<MediaItem> items = new ArrayList<>();
        for (int i = 0; i < photos.length; i++) {
            ContentValues row = new ContentValues();
            row.put(MediaStore.MediaColumns.RELATIVE_PATH, "DCIM/Camera");
            row.put(MediaStore.MediaColumns.DISPLAY_NAME, "IMG_" + i + ".jpg");
            // The new row's id is parsed from the returned uri and used to find the file MediaRows
            // keeps for it, which then receives the photo bytes. These sender rows get ids 1 and
            // 2, as the comment further down relies on.
            Uri uri = pair.app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);
            Files.write(media.rows.get(ContentUris.parseId(uri)).toPath(), photos[i]);
            MediaItem item = new MediaItem();
            item.setIndex(i);
            item.setId(i + 1);
            item.setUri(uri);
            item.setSize(photos[i].length);
            item.setMimeType("image/jpeg");
            item.setDisplayName("IMG_" + i + ".jpg");
            item.setAlbumName("Camera");
            items.add(item);
        }
        res.setMedia(items);
        byte[] apk = bytes(120_000, 3);
        File apkFile = new File(pair.app.getCacheDir(), "base.apk");
        Files.write(apkFile.toPath(), apk);
        AppInfo app = new AppInfo();
        app.setIndex(0);
        app.setAppName("Notes");
        app.setAppPackage("com.example.notes");
        app.setSourceDir(apkFile.getAbsolutePath());
        app.setFileSize(apk.length);
        // The app goes into the apk list as one JSON row. The APK's bytes are counted as the
        // type's extra size on the meta, and saveMeta is called after setExtraSize so the change
        // is stored before start.
        Pair.list(res, TransferType.apk, ResourceDir.gson.toJson(app));
        res.meta.getData(TransferType.apk).setExtraSize(apk.length);
        res.saveMeta();
        byte[][] docs = {bytes(200_000, 31), bytes(1_000, 5)};
        chooseDocs(res, "doc", docs);

        TransferType[] lists = {TransferType.contact, TransferType.sms, TransferType.callLog};
        byte[][] sentLists = new byte[lists.length][];
        // The list files are read before start, so the receiver's copies are compared with exactly
        // what was on disk when sending began.
        for (int i = 0; i < lists.length; i++) sentLists[i] = Files.readAllBytes(res.listFile(lists[i]).toPath());

        // tapStart returns the bitmap the start page shows. The receiver's scan must yield the
        // same content that read decodes from it, which ties both sides to one code.
        Bitmap shown = Pair.tapStart(start);
        TransEndActivity end = pair.openReceiver();
        assertEquals(Pair.read(shown), Pair.scan(end, shown));
        // The receiver swaps its root fragment asynchronously. Waiting first for the task page and
        // then for state wait makes sure the clicked button belongs to statusLayoutWait.
        Wait.until(() -> end.getSupportFragmentManager().findFragmentById(R.id.frame_root) instanceof TransTaskEndFragment);
        TransTaskEndFragment task = (TransTaskEndFragment) end.getSupportFragmentManager().findFragmentById(R.id.frame_root);
        Wait.until(() -> task.endModel.stateLive.getValue() == TaskStatus.wait);
        ((TransActionView) task.views.statusLayoutWait).actionButton.performClick();
        Wait.until(() -> task.endModel.stateLive.getValue() == TaskStatus.completeSuccess);
        assertEquals(View.VISIBLE, task.views.statusLayoutComS.getVisibility());

        TransTaskDir received = task.endModel.session;
        for (int i = 0; i < lists.length; i++) {
            assertArrayEquals(lists[i].name(), sentLists[i], Files.readAllBytes(received.resource.listFile(lists[i]).toPath()));
        }
        assertArrayEquals(apk, Files.readAllBytes(received.downloadFile(received.resource.getApps().get(0), false).toPath()));
        // rows 1 and 2 are the sender's photos; the receiver adds the two photos, then the two files
        assertEquals(6, media.rows.size());
        assertArrayEquals(photos[0], Files.readAllBytes(media.rows.get(3L).toPath()));
        assertArrayEquals(photos[1], Files.readAllBytes(media.rows.get(4L).toPath()));
        assertArrayEquals(docs[0], Files.readAllBytes(media.rows.get(5L).toPath()));
        assertArrayEquals(docs[1], Files.readAllBytes(media.rows.get(6L).toPath()));
        TransTask done = TransTaskStore.getDao().load(received.task.getId());
        assertTrue(done.getComplete());
        assertEquals(0, done.getCountFail());
        assertEquals(done.getSizeTotal(), done.getSizeProcessed());
        // Lower bounds for the types carried as extra files. Media must total at least 70,000 +
        // 90,000 = 160,000 bytes, apk at least 120,000, and file at least 200,000 + 1,000 =
        // 201,000. Only a lower bound is checked.
        long[] extras = {photos[0].length + photos[1].length, apk.length, docs[0].length + docs[1].length};
        TransferType[] extraTypes = {TransferType.media, TransferType.apk, TransferType.file};
        for (TypeProgress type : received.progress.getItems()) {
            assertTrue(type.getType().name(), type.isFinished());
            assertEquals(type.getType().name(), type.getExtraCount(), type.getExtraComplete());
            assertEquals(type.getType().name(), 0, type.getExtraFail());
            for (int i = 0; i < extraTypes.length; i++) {
                if (type.getType() == extraTypes[i]) assertTrue(type.getType().name(), type.getSizeTotal() >= extras[i]);
            }
        }
        // Six entries, matching the six types filled above: contact, sms, callLog, media, apk and
        // file.
        assertEquals(6, received.progress.getItems().size());

        // The start page's root fragment is read after the receiver finishes, and both its state
        // and its success layout must show completion.
        StartTaskFragment sent = (StartTaskFragment) start.getSupportFragmentManager().findFragmentById(R.id.frame_root);
        Wait.until(() -> sent.taskModel.stateLiveData.getValue() == ConnectionStatus.completeSuccess);
        assertEquals(View.VISIBLE, sent.binding.completeSuccessLayout.getVisibility());
        // The backend must end up with exactly one transfer record, marked success.
        Wait.until(() -> pair.backend.transRecords().size() == 1);
        assertEquals(true, pair.backend.transRecords().get(0).get("success"));
    }

    @Test
    public void aFileGoneBeforeItIsSentFailsAloneAndTheTaskEnds() throws Exception {
        Pair pair = new Pair();
        MediaRows media = Robolectric.setupContentProvider(MediaRows.class, MediaStore.AUTHORITY);
        signInWithVip(pair, "13800138063");
        TransStartActivity start = pair.openStart();
        ResourceDir res = Pair.editor(start).editorModel.resource;
        byte[][] docs = {bytes(1_000, 5), bytes(2_000, 7)};
        // chooseDocs returns the written files in order, so index 1 is the document to delete.
        File gone = chooseDocs(res, "gone", docs)[1];

        Bitmap shown = Pair.tapStart(start);
        TransEndActivity end = pair.openReceiver();
        Pair.scan(end, shown);
        Wait.until(() -> end.getSupportFragmentManager().findFragmentById(R.id.frame_root) instanceof TransTaskEndFragment);
        TransTaskEndFragment task = (TransTaskEndFragment) end.getSupportFragmentManager().findFragmentById(R.id.frame_root);
        Wait.until(() -> task.endModel.stateLive.getValue() == TaskStatus.wait);
        assertTrue(gone.delete());
        ((TransActionView) task.views.statusLayoutWait).actionButton.performClick();
        // extraComplete reaching 2 while extraFail is 1 shows that a failed file also counts as
        // complete. The receiver's state returns to wait rather than reaching completeSuccess.
        // files(task) is null-checked because the progress entry may not exist yet.
        Wait.until(() -> files(task) != null && files(task).getExtraComplete() == 2 && task.endModel.stateLive.getValue() == TaskStatus.wait);

        assertEquals(1, files(task).getExtraFail());
        // Only one media row exists: the documents were written straight to Download, and the
        // receiver saved only the document that survived, as row 1.
        assertEquals(1, media.rows.size());
        assertArrayEquals(docs[0], Files.readAllBytes(media.rows.get(1L).toPath()));
    }

    /** Signs in and pays a VIP order, so the package's size is not limited. */
    static void signInWithVip(Pair pair, String phone) throws Exception {
        Accounts.signIn(pair.backend, phone);
        // The order for item 1 on the alipay channel is fetched synchronously with blockingGet,
        // and unwrap yields its BuyResponse.
        BuyResponse order = (BuyResponse) ApiResultException.unwrap(
                (HttpResult) PayService.Holder.INSTANCE.api.createOrder(1L, PayChannel.alipay).blockingGet());
        // markPaid must return true, or the test stops before any transfer.
        assertTrue(PaidOrders.markPaid(pair.backend, order.getTradeId()));
    }

    /** Writes document i to Download/ as prefix + i + ".bin" and chooses them all; returns the files. */
    static File[] chooseDocs(ResourceDir res, String prefix, byte[]... docs) throws Exception {
        // Each FileData's index is its position i, and its path is relative to externalDir,
        // matching where the bytes are written.
        File[] written = new File[docs.length];
        ArrayList<FileData> files = new ArrayList<>();
        for (int i = 0; i < docs.length; i++) {
            File doc = new File(AppDirs.Holder.instance.transferDirs.externalDir, "Download/" + prefix + i + ".bin");
            // mkdirs creates the Download directory when it is absent, so Files.write does not
            // fail.
            doc.getParentFile().mkdirs();
            Files.write(doc.toPath(), docs[i]);
            FileData file = new FileData();
            file.setIndex(i);
            file.setName(doc.getName());
            file.setPath("Download/" + doc.getName());
            file.setSize(docs[i].length);
            files.add(file);
            written[i] = doc;
        }
        res.setFiles(files);
        return written;
    }

    /**
     * Returns null while the session's progress has no file entry yet; callers that poll must
     * allow for that.
     */
    static TypeProgress files(TransTaskEndFragment task) {
        for (TypeProgress type : task.endModel.session.progress.getItems()) {
            if (type.getType() == TransferType.file) return type;
        }
        return null;
    }
}
