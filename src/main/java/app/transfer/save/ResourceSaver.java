/*
 * Fetches the metadata for one resource type into a temporary file, renames it to the target file
 * and emits the transfer's metadata size. The request sends the resource name with a 10 timeout.
 * Chunks are counted on the view model and then written into the temp file. Because this stream
 * has no defaultIfEmpty, an empty response makes lastOrError fail, which skips the rename.
 */
package app.transfer.save;

import com.quavetia.app.transfer.bo.trans.TransData;

import app.rx.Mapper;
import app.session.TransferSession;
import app.transfer.types.TransferType;

import io.reactivex.Observable;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import io.reactivex.Single;

import transfer.error.CodedTransException;

public final class ResourceSaver implements SingleOnSubscribe
{
    public final TransferViewModel viewModel;
    public final File tempFile;
    public final TransferSession client;
    public final TransferType resource;
    public final File targetFile;

    public final TransData transData;

    public ResourceSaver(TransferViewModel viewModel, File tempFile, TransferSession client, TransferType resource, File targetFile, TransData transData)
    {
        this.viewModel = viewModel;
        this.tempFile = tempFile;
        this.client = client;
        this.resource = resource;
        this.targetFile = targetFile;
        this.transData = transData;
    }

    @Override
    public void subscribe(final SingleEmitter emitter) throws IOException
    {
        try (final FileOutputStream fos = new FileOutputStream(tempFile))
        {
            // The request body is the enum constant's name as plain text, not a JSON object.
            Observable source = client.requestWithTimeout(10, "/download/res-meta", resource.name());
            ByteCountConsumer counter = new ByteCountConsumer(viewModel, 0);
            Observable counted = source.doOnNext(counter);
            FileStreamWriter writer = new FileStreamWriter(fos, 0);
            // With no default item, a stream that ends without data makes lastOrError emit
            // NoSuchElementException, and blockingGet throws it out of subscribe.
            Observable written = counted.doOnNext(writer);
            Single single = written.lastOrError();
            Mapper mapper = new Mapper(10);
            boolean result = (Boolean) single.map(mapper).blockingGet();
            // The mapper always yields true, so the result only feeds the log. A failed sync throws
            // from blockingGet above and the rename below is skipped.
            TransferViewModel.LOG.debugFormat("res-detail [%s] sync %s", resource.name(), result ? "success" : "fail");
        }
        // On success the emitted value is the metadata size from transData, not a file path. A
        // failed rename emits an error with code 1.
        if (tempFile.renameTo(targetFile))
        {
            emitter.onSuccess(transData.getMetaSize());
        }
        else emitter.onError(new CodedTransException(1, "保存失败"));
    }
}
