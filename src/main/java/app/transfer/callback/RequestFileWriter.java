package app.transfer.callback;

import androidx.annotation.NonNull;

import com.quavetia.app.transfer.biz.connect.session.contract.Request;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

import java.io.File;
import java.io.FileOutputStream;

import io.reactivex.Single;

import app.storage.AppDirs;

/**
 * Streams a request's data into a temp file and moves it to the destination file when the stream
 * completes.
 */
public final class RequestFileWriter {

    public final File destFile;

    public final File tempFile;

    public FileOutputStream tempStream;

    public ObservableEmitter<ByteBuf> sink;

    public final Single<File> pipeline;

    public RequestFileWriter(@NonNull final Request request) {
        final AppDirs dirs = AppDirs.Holder.instance;
        // Both paths come from the same request and differ only in the temp flag.
        this.tempFile = dirs.lruCache.dataFile(request, true);
        this.destFile = dirs.lruCache.dataFile(request, false);
        // write pipeline; on completion the temp file is renamed to the destination file
        Observable created = Observable.create(new TaskCallback(this, 0));
        Observable tagged = created.doOnSubscribe(new ConsumerTask(this, 0));
        Observable written = tagged.doOnNext(new ChunkTask(this));
        Observable completed = written.doOnComplete(new SessionTask(0, this, request));
        // defaultIfEmpty yields an empty buffer when no chunk arrives, so an empty stream still
        // produces a value instead of failing.
        Observable last = completed.doOnError(new ConsumerTask(this, 1)).defaultIfEmpty(Unpooled.EMPTY_BUFFER);
        Single blocking = last.lastOrError();
        // The pipeline is consumed through a blocking getter.
        this.pipeline = blocking.map(new ChunkTask(this));
    }

}
