/*
 * Base response body that subclasses fill in with a content type, length and BufferedSource. close
 * quietly closes that source. BomAwareReader reads the source as characters: it opens an
 * InputStreamReader on first read, using any byte-order mark or else the given charset.
 */
package io.body;

import okhttp3.MediaType;
import okhttp3.internal.Util;
import okio.BufferedSource;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.Charset;

/**
 * 响应体
 */
public abstract class ResponseBody implements Closeable {

    // 自定义解析的阅读器
    public BomAwareReader reader;
    // 构建伴生对象
    public static final Companion COMPANION = new Companion();

    // 关闭流对象
    public void close() {

        // 获取流然后关闭
        Util.closeQuietly(source());
    }

    // 获取响应体长度
    public abstract long contentLength();

    // 内容类型
    public abstract MediaType contentType();

    // 获取数据源
    public abstract BufferedSource source();

    // 伴生对象
    public static final class Companion {
    }

    /**
     * 输入流读取
     */
    public static final class BomAwareReader extends Reader {

        // 字符集
        public final Charset charset;
        // 编码流
        public InputStreamReader streamReader;
        // 字节流
        public final BufferedSource source;
        // 关闭标志位
        public boolean closed;

        // 构造方法
        public BomAwareReader(BufferedSource source, Charset charset) {

            this.source = source;
            this.charset = charset;
        }

        // 读取数量方法
        public int read(char[] cbuf, int off, int len) throws IOException {
            // Any read after close throws, even if the inner reader was never created.
            if (closed) {
                throw new IOException("Stream closed");
            }
            // The reader is made once, on the first read. readBomAsCharset consumes a leading
            // byte-order mark and returns its charset, or the given charset when there is none.
            InputStreamReader input = streamReader;
            // 为空则根据源头创建编码流对象
            if (input == null) {
                // 使用当前的字符集
                input = new InputStreamReader(source.inputStream(), Util.readBomAsCharset(source, charset));
                // 使用创建编码流对象！
                streamReader = input;
            }
            return input.read(cbuf, off, len);
        }

        // 关闭
        public void close() throws IOException {
            // Closing the InputStreamReader also closes the source's stream. The source is closed
            // directly only when no read ever happened.
            closed = true;
            Reader reader = streamReader;
            if (reader != null) {
                // 优先关闭编码流
                reader.close();
            } else {
                // 关闭输入流
                source.close();
            }
        }
    }
}
