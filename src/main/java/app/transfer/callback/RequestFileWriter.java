package app.transfer.callback;

import androidx.annotation.NonNull;

import com.quavetia.app.transfer.biz.connect.session.contract.Request;

import core.ByteSource;
import core.Sink;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

import java.io.File;
import java.io.FileOutputStream;

import internal.Schedulers;

import operators.BlockingSource;
import operators.Observable;
import operators.SafeObservable;
import operators.StreamOperator;

import single.BlockingGetter;

import app.storage.AppDirs;

/**
 * Streams a request's data into a temp file and moves it to the destination file when the stream
 * completes.
 */
public final class RequestFileWriter {

    public final File destFile;

    public final File tempFile;

    public FileOutputStream tempStream;

    public Sink<ByteBuf> sink;

    public final BlockingGetter<ByteBuf> pipeline;

    public RequestFileWriter(@NonNull final Request request) {
        final AppDirs dirs = AppDirs.Holder.INSTANCE;
        // Both paths come from the same request and differ only in the temp flag.
        this.tempFile = dirs.paths.dataFile(request, true);
        this.destFile = dirs.paths.dataFile(request, false);
        // write pipeline; on completion the temp file is renamed to the destination file
        Observable created = new Observable<>(new SourceTask(this, 0));
        SafeObservable tagged = new SafeObservable<>(created, new ConsumerTask(this, 0), Schedulers.EMPTY_ACTION);
        StreamOperator written = new StreamOperator<>(tagged, new ChunkTask(this), Schedulers.EMPTY_CONSUMER, Schedulers.EMPTY_ACTION);
        StreamOperator completed = new StreamOperator<>(written, Schedulers.EMPTY_CONSUMER, Schedulers.EMPTY_CONSUMER, new SessionTask(0, this, request));
        // lastOrDefault yields an empty buffer when no chunk arrives, so an empty stream still
        // produces a value instead of failing.
        ByteSource last = new StreamOperator<>(completed, Schedulers.EMPTY_CONSUMER, new ConsumerTask(this, 1), Schedulers.EMPTY_ACTION).lastOrDefault(Unpooled.EMPTY_BUFFER);
        BlockingSource blocking = new BlockingSource<>(last);
        // The pipeline is consumed through a blocking getter.
        this.pipeline = new BlockingGetter<>(blocking, new ChunkTask(this));
    }

}
