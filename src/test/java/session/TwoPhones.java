/*
 * Builds a two-phone setup in one process on top of Pair. The sender's photo and file come from
 * two content URIs registered on the shadow resolver, which count every open. The file's first
 * open returns a HalfThenWait stream that blocks at the midpoint until the gate is counted down.
 * Tests call startSending and then receive, and drive the pages with tap, captured and reloadCode.
 * stop must run after each test to open the gate, reset RxJava's error handler and close the
 * sender's server.
 */
package session;

import testing.Wait;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.quavetia.app.transfer.R;
import com.quavetia.app.transfer.bo.ShareData;
import com.quavetia.app.transfer.bo.trans.MediaItem;
import com.quavetia.app.transfer.bo.trans.file.FileData;
import com.quavetia.app.transfer.db.entity.TransTask;
import com.quavetia.app.transfer.page.capture.ScanCaptureActivity;
import com.quavetia.app.transfer.page.trans.end.TransEndActivity;
import com.quavetia.app.transfer.page.trans.start.TransStartActivity;
import com.quavetia.app.transfer.service.session.SessionService;
import com.quavetia.app.transfer.widget.TransActionView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import account.Accounts;
import io.reactivex.plugins.RxJavaPlugins;
import app.transfer.save.TransTaskEndFragment;
import app.transfer.task.ResourceDir;
import app.transfer.types.TransferType;
import app.ui.share.ReloadShareFragment;
import app.util.AesCipher;
import backend.BackendServer;
import lan.MediaFilesProvider;
import store.TransTaskStore;

/**
 * Both phones in one process ({@link Pair}): the sender sends a contact, a photo and a file; the file's source stops
 * halfway on its first read until {@link #release()}, so the transfer can be broken while it runs.
 */
final class TwoPhones {
    static final Uri PHOTO_A = Uri.parse("content://session.test/a.jpg");
    static final Uri FILE_B = Uri.parse("content://session.test/b.bin");

    final Application app = RuntimeEnvironment.getApplication();
    /**
     * The photo is 92,160 bytes and the file 307,200, so the file stalls after 153,600 bytes.
     */
    final byte[] bytesA = bytes(90 * 1024, 7);
    final byte[] bytesB = bytes(300 * 1024, 13);
    final AtomicInteger opensA = new AtomicInteger();
    final AtomicInteger opensB = new AtomicInteger();
    /**
     * A single count, so one countDown opens it for good, and both release and stop may call it.
     */
    final CountDownLatch gate = new CountDownLatch(1);
    /** Errors no subscriber took (RxJava hands them to the thread's uncaught-exception handler: a crash on a phone). */
    final List<Throwable> escaped = new CopyOnWriteArrayList<>();
    final Pair pair;
    final BackendServer backend;
    final SessionService sender;
    final MediaFilesProvider media;
    TransStartActivity start;

    TwoPhones() throws Exception {
        // Installed before Pair is built, so errors raised during setup are collected too.
        RxJavaPlugins.setErrorHandler(escaped::add);
        pair = new Pair();
        backend = pair.backend;
        sender = pair.sender;
        media = Robolectric.setupContentProvider(MediaFilesProvider.class, MediaStore.AUTHORITY);
        shadowOf(app.getContentResolver()).registerInputStreamSupplier(PHOTO_A, () -> {
            opensA.incrementAndGet();
            return new ByteArrayInputStream(bytesA);
        });
        // Only the file's first open stalls; later opens return all the bytes so a resumed
        // transfer can finish.
        shadowOf(app.getContentResolver()).registerInputStreamSupplier(FILE_B, () ->
                opensB.incrementAndGet() == 1 ? new HalfThenWait(bytesB, gate) : new ByteArrayInputStream(bytesB));
    }

    /** Lets the file's source go on and stops the sender's server. */
    void stop() throws Exception {
        // The gate is opened first so no sender thread stays blocked in read for up to 60 s, and
        // the error handler is reset for the next test.
        gate.countDown();
        RxJavaPlugins.reset();
        sender.server.close();
    }

    void release() {
        gate.countDown();
    }

    /** Signs in, puts a contact, the photo and the file on the start page, taps start; returns the QR code's content. */
    String startSending() throws Exception {
        Accounts.signIn(backend, "13800000001");
        start = pair.openStart();
        ResourceDir res = Pair.editor(start).editorModel.resource;
        File contacts = res.listFile(TransferType.contact);
        // The contact is written directly to the list file, and its count and meta size are set by
        // hand to match it.
        Files.write(contacts.toPath(), Arrays.asList("{\"contactId\":7,\"displayName\":\"Ann Lee\"}"), StandardCharsets.UTF_8);
        res.meta.getData(TransferType.contact).setCount(1);
        res.meta.getData(TransferType.contact).setMetaSize(contacts.length());
        MediaItem photo = new MediaItem();
        photo.setDisplayName("a.jpg");
        photo.setMimeType("image/jpeg");
        photo.setUri(PHOTO_A);
        photo.setSize(bytesA.length);
        res.setMedia(new ArrayList<>(Arrays.asList(photo)));
        res.setFiles(new ArrayList<>(Arrays.asList(file("b.bin", FILE_B, bytesB))));
        return Pair.read(Pair.tapStart(start));
    }

    /** Opens the receiver, scans the content and waits until the extracted task's page has its connection. */
    TransEndActivity receive(String content) throws Exception {
        TransEndActivity end = pair.openReceiver();
        Pair.scan(end, content);
        // The page having a client means it holds the connection, so callers can tap it at once.
        Wait.until(() -> taskPage(end) != null && taskPage(end).endModel.client != null);
        return end;
    }

    /** The capture page the receiver has just opened scans the content and returns it. */
    static void captured(TransEndActivity end, String content) {
        // The receiver must have just launched the capture page for a result. The scan result is
        // posted, the looper runs so the page finishes, and its result code and intent are handed
        // back to the receiver.
        ShadowActivity.IntentForResult launched = shadowOf(end).getNextStartedActivityForResult();
        ScanCaptureActivity capture = Robolectric.buildActivity(ScanCaptureActivity.class, launched.intent).setup().get();
        capture.viewModel.scanResult.postValue(content);
        ShadowLooper.idleMainLooper();
        shadowOf(end).receiveResult(launched.intent, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());
        ShadowLooper.idleMainLooper();
    }

    /** The sender's record of the task it sent last. */
    static TransTask sentTask() {
        TransTask sent = null;
        // Picks the highest id among tasks whose getSrc is true; returns null when there are none.
        for (TransTask t : TransTaskStore.getDao().loadAll()) if (t.getSrc() && (sent == null || t.getId() > sent.getId())) sent = t;
        return sent;
    }

    static TransTaskEndFragment taskPage(TransEndActivity end) {
        Fragment f = end.getSupportFragmentManager().findFragmentById(R.id.frame_root);
        // Returns null while the root is another fragment or the page's view has not been created
        // yet.
        return f instanceof TransTaskEndFragment && f.getView() != null ? (TransTaskEndFragment) f : null;
    }

    static void tap(View transActionView) {
        ((TransActionView) transActionView).actionButton.performClick();
        ShadowLooper.idleMainLooper();
    }

    static Fragment shown(androidx.fragment.app.FragmentActivity activity, String tag) {
        return activity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    /** The content of the reload QR code the sender shows, or null while none is shown. */
    static String reloadCode(TransStartActivity start) {
        Fragment shown = shown(start, "ReloadShare");
        View icon = shown instanceof ReloadShareFragment && ((ReloadShareFragment) shown).binding != null
                ? ((ReloadShareFragment) shown).binding.networkIcon : null;
        // Null until the dialog has a binding and its icon holds a bitmap; any failure to read the
        // bitmap also gives null, so polling continues.
        if (!(icon instanceof ImageView) || !(((ImageView) icon).getDrawable() instanceof BitmapDrawable)) return null;
        try {
            return Pair.read(((BitmapDrawable) ((ImageView) icon).getDrawable()).getBitmap());
        } catch (Exception e) {
            return null;
        }
    }

    static ShareData shareData(String content) {
        // Decodes the content as Base64, decrypts it with AesCipher, reads the result as UTF-8 and
        // parses it as ShareData.
        return new Gson().fromJson(new String(AesCipher.decrypt(Base64.decode(content, Base64.DEFAULT)),
                StandardCharsets.UTF_8), ShareData.class);
    }

    /** The bytes the receiver saved under the given name. */
    byte[] received(String name) throws Exception {
        // Returns the first provider row with this name whose file exists, or null.
        for (File f : media.rows.values()) {
            if (f.getName().equals(name) && f.exists()) return Files.readAllBytes(f.toPath());
        }
        return null;
    }

    private static FileData file(String name, Uri uri, byte[] content) {
        FileData file = new FileData();
        file.setName(name);
        file.setPath(name);
        file.setUri(uri.toString());
        file.setSize(content.length);
        return file;
    }

    private static byte[] bytes(int n, int seed) {
        byte[] b = new byte[n];
        // Same idea as the pattern in PairTransferTest, but shifted every 512 bytes.
        for (int i = 0; i < n; i++) b[i] = (byte) (i * seed + (i >> 9));
        return b;
    }

    /** Gives the first half at once, then waits (at most 60 s) for the gate before the rest. */
    static final class HalfThenWait extends InputStream {
        final byte[] data;
        final CountDownLatch gate;
        /**
         * Bytes handed out so far; it also marks where the stream stalls.
         */
        int pos;

        HalfThenWait(byte[] data, CountDownLatch gate) {
            this.data = data;
            this.gate = gate;
        }

        @Override
        public int read() {
            byte[] one = new byte[1];
            // Maps end of stream to -1 and masks the byte into 0 to 255.
            return read(one, 0, 1) < 0 ? -1 : one[0] & 0xff;
        }

        @Override
        public int read(byte[] b, int off, int len) {
            int half = data.length / 2;
            // The wait happens only on the call that starts exactly at the midpoint, so the first
            // half is served without blocking. For 307,200 bytes the midpoint is 153,600: a read
            // of 8,192 at 150,000 returns 3,600, and the next call waits.
            if (pos == half) {
                try {
                    // The await result is ignored, so after 60 s the rest is served anyway.
                    gate.await(60, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
            if (pos >= data.length) return -1;
            // Before the midpoint, n is capped at the midpoint, so no call crosses it.
            int n = Math.min(len, (pos < half ? half : data.length) - pos);
            System.arraycopy(data, pos, b, off, n);
            pos += n;
            return n;
        }
    }
}
