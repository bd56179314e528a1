/*
 * Downloads a media item or a plain file over the transfer session into a save target chosen by
 * Android version, then commits the target and emits its path. Mode 0 treats media as a MediaItem
 * fetched with downloadMedia; any other mode treats it as a FileData requested from
 * /download/file. Both branches count bytes on the view model, write each chunk into the target's
 * stream and block until the stream ends. Any exception inside the try cancels the target, and
 * cleanup runs whether the save succeeds or fails.
 */
package app.transfer.save;

import android.content.ContentResolver;
import android.media.MediaScannerConnection;
import android.os.Build;

import app.rx.Mapper;
import app.save.DocumentSaveTarget;
import app.save.FileSaveTarget;
import app.save.MediaFileSaveTarget;
import app.save.MediaStoreSaveTarget;
import app.save.SaveTarget;
import app.session.BaseSession;
import app.session.TransferSession;

import com.quavetia.app.transfer.bo.trans.MediaItem;
import com.quavetia.app.transfer.bo.trans.file.FileData;

import io.reactivex.Observable;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;

import io.netty.buffer.Unpooled;

import java.io.OutputStream;

import io.reactivex.Single;

public final class MediaSaver implements SingleOnSubscribe
{
    // 0 saves a MediaItem, anything else a FileData
    public final int mode;
    public final TransferViewModel viewModel;
    public final ContentResolver resolver;
    public final long id;
    public final Object media;
    public final MediaScannerConnection scanner;
    public final TransferSession client;

    public MediaSaver(TransferViewModel viewModel, ContentResolver resolver, long id, Object media,
                      MediaScannerConnection scanner, TransferSession client, int mode)
    {
        this.mode = mode;
        this.viewModel = viewModel;
        this.resolver = resolver;
        this.id = id;
        this.media = media;
        this.scanner = scanner;
        this.client = client;
    }

    @Override
    public void subscribe(final SingleEmitter emitter)
    {
        // The cast and target creation happen before the try, so failures there skip cancel and
        // cleanup.
        switch (mode)
        {
            case 0:
            {
                MediaItem item = (MediaItem) media;
                final SaveTarget saver;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
                {
                    // From Android Q on, the item goes through the MediaStore target; older
                    // versions use a file target that is given the scanner.
                    saver = MediaStoreSaveTarget.create(resolver, id, item);
                }
                else saver = MediaFileSaveTarget.create(id, item, scanner);

                try
                {
                    // try-with-resources closes the stream before commit runs.
                    try (final OutputStream stream = saver.openOutputStream())
                    {
                        // count received bytes, then write them into the target stream
                        Observable source = client.downloadMedia(item);
                        ByteCountConsumer counter = new ByteCountConsumer(viewModel, 1);
                        Observable counted = source.doOnNext(counter);
                        StreamWriter writer = new StreamWriter(stream, 0);
                        // An empty download still yields one item for lastOrError; that empty
                        // buffer is neither counted nor written, because defaultIfEmpty comes
                        // after both doOnNext steps.
                        Observable written = counted.doOnNext(writer).defaultIfEmpty(Unpooled.EMPTY_BUFFER);
                        Single single = written.lastOrError();
                        Mapper mapper = new Mapper(11);
                        // A false result is only logged, and the target is still committed.
                        if (!(Boolean) single.map(mapper).blockingGet())
                        {
                            TransferViewModel.LOG.debug("media save result fail");
                        }
                    }
                    // If commit throws, the catch cancels the target and reports the exception
                    // instead of a path.
                    saver.commit();
                    emitter.onSuccess(saver.getPath());
                }
                catch (Exception e)
                {
                    // Runs for an exception from the download, the stream or commit, and cleanup
                    // follows in finally.
                    saver.cancel();
                    emitter.onError(e);
                }
                finally
                {
                    // Runs after both success and failure.
                    saver.cleanup();
                }
                return;
            }
            default:
            {
                FileData data = (FileData) media;
                final SaveTarget saver;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
                {
                    // On Q and later a file goes through a document target; below Q, through a
                    // FileSaveTarget that is given the scanner.
                    saver = DocumentSaveTarget.create(resolver, id, data);
                }
                else
                {
                    saver = new FileSaveTarget(id, data, scanner);
                    TransferViewModel.LOG.debug("create file sys saver");
                }

                try
                {
                    try (final OutputStream stream = saver.openOutputStream())
                    {
                        // Only the index and path are copied into the request, and it is sent as
                        // gson JSON with a 3600 timeout.
                        FileData request = new FileData();
                        request.setIndex(data.getIndex());
                        request.setPath(data.getPath());
                        Observable source = client.requestWithTimeout(3600, "/download/file", BaseSession.gson.toJson(request));
                        ByteCountConsumer counter = new ByteCountConsumer(viewModel, 3);
                        Observable counted = source.doOnNext(counter);
                        StreamWriter writer = new StreamWriter(stream, 1);
                        Observable written = counted.doOnNext(writer).defaultIfEmpty(Unpooled.EMPTY_BUFFER);
                        Single single = written.lastOrError();
                        Mapper mapper = new Mapper(13);
                        // As in the media branch, a false result is only logged before commit.
                        if (!(Boolean) single.map(mapper).blockingGet())
                        {
                            TransferViewModel.LOG.debug("file save result fail");
                        }
                    }
                    saver.commit();
                    emitter.onSuccess(saver.getPath());
                }
                catch (Exception e)
                {
                    saver.cancel();
                    emitter.onError(e);
                }
                finally
                {
                    saver.cleanup();
                }
                return;
            }
        }
    }
}
