package io.body;

import stream.DataSource;
import stream.MemoryBuffer;

/**
 * 响应体
 */
public final class RealResponseBody extends ResponseBody {

    public final ContentType contentType;
    public final DataSource source;
    public final long length;

    public RealResponseBody(ContentType contentType, long length, MemoryBuffer source) {

        this.source = source;
        this.contentType = contentType;
        this.length = length;
    }

    // 获取响应体长度
    public long contentLength() {

        return length;
    }

    // 内容类型
    public ContentType contentType() {

        return contentType;
    }

    // 获取数据源
    public DataSource source() {

        return source;
    }
}
