/*
 * Downloads one app's package into a temporary file, then renames it to the target file and emits
 * the target's absolute path, or an error with code 1 if the rename fails. The request goes over
 * the client session with a 3600 timeout. Each chunk first adds its size to the view model's byte
 * count and is then written into the temp file and released. blockingGet holds the subscribing
 * thread until the stream ends, so the rename only happens after the whole download has finished.
 */
package app.transfer.save;

import com.quavetia.app.transfer.bo.trans.app.AppInfo;

import app.rx.Mapper;
import app.session.BaseSession;
import app.session.TransferSession;

import io.reactivex.Observable;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;

import io.netty.buffer.Unpooled;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import io.reactivex.Single;

import transfer.error.CodedTransException;

public final class ApkSaver implements SingleOnSubscribe
{
    public final TransferViewModel viewModel;
    public final File tempFile;
    public final TransferSession client;
    public final AppInfo app;
    public final File targetFile;

    public ApkSaver(TransferViewModel viewModel, File tempFile, TransferSession client, AppInfo app, File targetFile)
    {
        this.viewModel = viewModel;
        this.tempFile = tempFile;
        this.client = client;
        this.app = app;
        this.targetFile = targetFile;
    }

    @Override
    public void subscribe(final SingleEmitter emitter) throws IOException
    {
        // Exceptions from opening, downloading or writing leave subscribe and skip the rename, so tempFile
        // stays where it is.
        try (final FileOutputStream fos = new FileOutputStream(tempFile))
        {
            // Only the package name and index are copied into a fresh AppInfo, which the shared
            // gson serializes as the request body.
            AppInfo request = new AppInfo();
            request.setAppPackage(app.getAppPackage());
            request.setIndex(app.getIndex());
            Observable source = client.requestWithTimeout(3600, "/download/apk", BaseSession.gson.toJson(request));
            ByteCountConsumer counter = new ByteCountConsumer(viewModel, 2);
            Observable counted = source.doOnNext(counter);
            FileStreamWriter writer = new FileStreamWriter(fos, 1);
            // defaultIfEmpty sits after both doOnNext steps, so an empty download still gives
            // lastOrError one item, and that empty buffer is neither counted nor written.
            Observable written = counted.doOnNext(writer).defaultIfEmpty(Unpooled.EMPTY_BUFFER);
            Single single = written.lastOrError();
            Mapper mapper = new Mapper(12);
            // The mapped result is only logged, so a false value still goes on to the rename.
            boolean result = (Boolean) single.map(mapper).blockingGet();
            TransferViewModel.LOG.debug("apk save result " + result);
        }
        // renameTo reports failure by returning false rather than throwing.
        if (tempFile.renameTo(targetFile))
        {
            emitter.onSuccess(targetFile.getAbsolutePath());
        }
        else emitter.onError(new CodedTransException(1, "保存失败"));
    }
}
