/*
 * Response body backed by an in-memory okio Buffer, reporting the media type and length it was
 * built with.
 */
package io.body;

import okhttp3.MediaType;
import okio.Buffer;
import okio.BufferedSource;

/**
 * 响应体
 */
public final class RealResponseBody extends ResponseBody {

    public final MediaType contentType;
    public final BufferedSource source;
    public final long length;

    /**
     * Length is stored as given and is not checked against the buffer's size.
     */
    public RealResponseBody(MediaType contentType, long length, Buffer source) {

        this.source = source;
        this.contentType = contentType;
        this.length = length;
    }

    // 获取响应体长度
    public long contentLength() {

        return length;
    }

    // 内容类型
    public MediaType contentType() {

        return contentType;
    }

    // 获取数据源
    public BufferedSource source() {

        return source;
    }
}
