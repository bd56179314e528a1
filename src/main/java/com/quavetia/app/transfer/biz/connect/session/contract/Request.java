/*
 * Models one incoming transfer request. It has a text header of type, id, path and extra length,
 * optional text data on the following lines, and an optional stream of extra bytes. parse and
 * toString convert to and from that text form. buildPipeline creates the file writer whose emitter
 * write, complete, error and release feed, and until it is called those methods do nothing. write
 * counts the accepted bytes so checkSize can compare them with the announced length.
 */
package com.quavetia.app.transfer.biz.connect.session.contract;

import android.util.Log;

import io.netty.buffer.ByteBuf;

import java.io.File;
import java.util.Locale;

import app.transfer.callback.RequestFileWriter;
import app.transfer.callback.TaskCallback;

import io.reactivex.ObservableEmitter;

import transfer.error.TransferException;

import mapping.Mapper;

import io.reactivex.Single;

public class Request {
    public final String rid;
    public final String path;
    /**
     * Announced byte count of extra data; -1 means the length is not checked.
     */
    private final long extraSize;
    private static final String TypeFlag = "req";

    private RequestFileWriter saver;
    private File extraFile = null;

    /**
     * Bytes actually handed to the writer's emitter; only write updates it.
     */
    private long extraSizeReceive = 0;
    public String data;

    public Request(String rid, String path) {
        this(rid, path, 0);
    }

    public Request(String rid, String path, long extraSize) {
        this.rid = rid;
        this.path = path;
        this.extraSize = extraSize;
    }

    public static Request parse(final String source) {
        if (source == null) return null;
        // split drops trailing empty strings, so a source ending in newlines parses the same as
        // one without them.
        String[] temp = source.split("\n");
        String[] header = temp[0].split(":");
        Request request = null;
        // Fewer than four header fields, or a type other than req, leaves request null, and parse
        // returns null.
        if (header.length < 4 || !TypeFlag.equals(header[0])) {
        } else {
            // format
            // count = 1:4, type = id, path, length
            // 例如: req:12345123:/data/tmp/config:129
            String rid = header[1];
            String path = header[2];
            try {
                // A non-numeric length, as in req:1:/a:x, is logged and also makes parse return
                // null.
                long extraSize = Long.parseLong(header[3]);
                request = new Request(rid, path, extraSize);
            } catch (Exception e) {
                Log.e(tag, "parse request fail", e);
                request = null;
            }
        }

        if (request == null) {
            // 报文格式错误
            return null;
        }

        String data = null;
        if (temp.length > 1) {
            // Lines after the header are joined back with \n, so "req:1:/a:0\nx\ny" gives data
            // "x\ny".
            StringBuilder temp1 = new StringBuilder(source.length() - temp[0].length());
            for (int i = 1; i < temp.length; ++i) {
                if (i > 1) temp1.append("\n");
                temp1.append(temp[i]);
            }
            data = temp1.toString();
        }
        request.data = data;
        return request;
    }

    public static void setExtraFile(Request request, File saveFile) {
        request.extraFile = saveFile;
    }

    public final Single buildPipeline() {
        // Each call replaces the writer, so later write, complete and error calls reach the newest
        // pipeline's emitter.
        saver = new RequestFileWriter(this);
        TaskCallback callback = new TaskCallback(this, 1);
        Single source = saver.pipeline;
        Single chained = source.doOnSuccess(callback);
        Mapper mapper = new Mapper(4);
        return chained.map(mapper);
    }

    public final void complete() {
        if (saver != null) {
            // Completion is only signalled to a live emitter; a null or disposed one is logged and
            // skipped.
            ObservableEmitter<ByteBuf> emitter = saver.sink;
            boolean success;
            if (emitter != null) {
                if (!emitter.isDisposed()) {
                    saver.sink.onComplete();
                    success = true;
                } else {
                    Log.w("e", "saver is disposed, discard complete event");
                    success = false;
                }
            } else {
                success = false;
            }
            if (!success) {
                Log.w(tag, "request complete fail.");
            }
        }
    }

    public final void error(TransferException error) {
        if (saver != null) {
            ObservableEmitter<ByteBuf> emitter = saver.sink;
            boolean success;
            if (emitter != null) {
                if (!emitter.isDisposed()) {
                    saver.sink.onError(error);
                    success = true;
                } else {
                    Log.w("e", "saver is disposed, discard error event");
                    success = false;
                }
            } else {
                success = false;
            }
            if (!success) {
                Log.w(tag, "request save error fail.");
            }
        }
    }

    public final void write(ByteBuf data) {
        if (saver != null) {
            // The size is taken before onNext, because the consumer may read the buffer's bytes
            // once it receives them.
            int size = data.readableBytes();
            ObservableEmitter<ByteBuf> emitter = saver.sink;
            boolean written;
            if (emitter != null) {
                if (!emitter.isDisposed()) {
                    saver.sink.onNext(data);
                    written = true;
                } else {
                    Log.w("e", "saver is disposed, discard data");
                    written = false;
                }
            } else {
                written = false;
            }
            if (written) {
                // Only bytes the emitter accepted are counted. Data sent before the emitter
                // exists, or after it is disposed, is dropped uncounted, and checkSize then
                // reports the shortfall.
                extraSizeReceive += size;
            }
        }
    }

    public final void release() {
        // 取消接收
        if (saver != null) {
            ObservableEmitter<ByteBuf> emitter = saver.sink;
            if (emitter != null && !emitter.isDisposed()) {
                // Release ends a live pipeline with an error, never with onComplete, and then
                // deletes any extra file whatever the pipeline's state.
                saver.sink.onError(new Exception("do release"));
            }
        }
        if (extraFile != null) {
            if (!extraFile.delete()) {
                // 清理可能失败
                Log.e(tag, "del extra file fail: " + extraFile.getPath());
            }
        }
    }

    @Override
    public final String toString() {
        String head = String.format(Locale.US,
                "%s:%s:%s:%d", TypeFlag, rid, path, extraSize);
        if (data != null) {
            return head +
                    "\n" +
                    data;
        } else {
            return head;
        }
    }

    public final boolean hasExtraFile() {
        return extraFile != null;
    }

    public final void setExtraFile(File extraFile) {
        this.extraFile = extraFile;
    }

    public final boolean checkSize() {
        if (extraSize == -1L) return true;
        if (extraSize == extraSizeReceive) return true;
        // A match in the low 31 bits is also accepted; for example, 4294967301 announced and 5
        // received both mask to 5.
        if ((extraSize & 0x7fffffff) == (extraSizeReceive & 0x7fffffff)) return true;
        long size = extraSizeReceive;
        Log.w(tag, String.format(Locale.US, "invalid save size: %d/%d", size, extraSize));
        return false;
    }

    private static final String tag = Request.class.getSimpleName();

}
