/*
 * Models one transfer response: a header of type, id, status code, extra length and an optional
 * message, followed by optional text data. parse reads that form and toString writes it.
 * addReceivedSize and checkSize track received extra bytes against the announced length.
 */
package com.quavetia.app.transfer.biz.connect.session.contract;

import android.util.Log;

import java.util.Locale;

public class Response {
    public final String rid;
    public final int code;
    public final String msg;
    private final long extraSize;
    private static final String TypeFlag = "res";
    private long extraSizeReceive = 0;
    private String data;

    public Response(String rid, int code, long extraSize, String msg) {
        // Removing these characters keeps toString output parseable, because ':' separates header
        // fields and a newline ends the header; for example, "a:b\nc" becomes "abc".
        if (msg != null) {
            /*
             msg 中不允许包含 ":", "\n", "\r" 三个字符
            */
            msg = msg.replaceAll(":", "")
                    .replaceAll("\n", "")
                    .replaceAll("\r", "");
        }

        this.rid = rid;
        this.code = code;
        this.extraSize = extraSize;
        this.msg = msg;
    }

    public Response(String rid, long extraSize) {
        this(rid, 0, extraSize, null);
    }

    public static Response parse(final String source) {
        if (source == null) return null;
        String[] temp = source.split("\n");
        String[] header = temp[0].split(":");
        Response response = null;
        // The message is optional, so four fields are enough; with more than five fields only the
        // fifth is kept as the message.
        if (header.length >= 4 && TypeFlag.equals(header[0])) {
            // format
            // type     = res
            // 01.rid   = 0001
            // 02.code  = 0
            // 03.size  = 0
            // 04.msg   = null
            // 例如: res:001:0:129
            String rid = header[1];
            String message = null;
            // 处理 msg 为空的情况, 可能为 res:001:0(-1):129:
            if (header.length > 4) {
                message = header[4];
            }
            try {
                // A non-numeric code or size is logged and makes parse return null.
                int code = Integer.parseInt(header[2]);
                long size = Long.parseLong(header[3]);
                response = new Response(rid, code, size, message);
            } catch (Exception e) {
                Log.w(tag, "resp parse exception", e);
                response = null;
            }
        }

        if (response == null) {
            // 报文格式错误
            return null;
        }

        String data = null;
        if (temp.length > 1) {
            StringBuilder temp1 = new StringBuilder(source.length() - temp[0].length());
            for (int i = 1; i < temp.length; ++i) {
                if (i > 1) temp1.append("\n");
                temp1.append(temp[i]);
            }
            data = temp1.toString();
        }
        response.data = data;
        return response;
    }

    public final void addReceivedSize(long size) {
        extraSizeReceive += size;
    }

    @Override
    public final String toString() {
        String head;
        // A null message is left out of the header entirely rather than written as an empty fifth
        // field.
        if (msg == null) {
            head = String.format(Locale.US,
                    "%s:%s:%d:%d",
                    TypeFlag, rid, code,
                    extraSize
            );
        } else {
            head = String.format(Locale.US,
                    "%s:%s:%d:%d:%s",
                    TypeFlag, rid, code,
                    extraSize,
                    msg
            );
        }
        if (data != null) {
            return head +
                    '\n' +
                    data;
        } else {
            return head;
        }
    }

    public final String getData() {
        return data;
    }

    public final void setData(String data) {
        this.data = data;
    }

    public final boolean checkSize() {
        if (extraSize == -1L) return true;
        if (extraSize == extraSizeReceive) return true;
        // The low-31-bit match accepts the same wraparound as Request, so 4294967301 announced
        // with 5 received passes.
        if ((extraSize & 0x7fffffff) == (extraSizeReceive & 0x7fffffff)) return true;
        long size = extraSizeReceive;
        Log.w(tag, String.format(Locale.US, "invalid response size: %d/%d", size, extraSize));
        return false;
    }

    private static final String tag = Response.class.getSimpleName();
}
