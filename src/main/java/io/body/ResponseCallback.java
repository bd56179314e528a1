package io.body;

import callbacks.DefaultHandler;
import okio.Buffer;

/**
 * 回调接口
 */
public interface ResponseCallback {

    // 默认实例
    DefaultHandler EMPTY = new DefaultHandler();

    // 回调
    void onChunk(Buffer chunk);
}
