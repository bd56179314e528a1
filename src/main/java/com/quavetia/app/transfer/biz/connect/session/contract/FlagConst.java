/*
 * Provides fixed 64-byte status markers: the UTF-8 text of the success or fail marker followed by
 * zero bytes. Each call wraps the shared array in a new ByteBuf without copying, so receivers must
 * not write into it.
 */
package com.quavetia.app.transfer.biz.connect.session.contract;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

import java.nio.charset.StandardCharsets;

public class FlagConst {
    public static ByteBuf createSuccessFlag() {
        return Unpooled.wrappedBuffer(success);
    }

    public static ByteBuf createFailFlag() {
        return Unpooled.wrappedBuffer(fail);
    }

    public static final int flagLength = 64;
    private static final String successFlag = "--0>success<1--";
    private static final String failFlag = "--0>fail<1--";
    private static final byte[] success;
    private static final byte[] fail;

    static {
        byte[] tmpData;
        // flags are zero padded to flagLength
        tmpData = successFlag.getBytes(StandardCharsets.UTF_8);
        success = new byte[flagLength];
        // The success text is 15 bytes, so the remaining 49 bytes stay zero.
        System.arraycopy(tmpData, 0, success, 0, tmpData.length);

        tmpData = failFlag.getBytes(StandardCharsets.UTF_8);
        fail = new byte[flagLength];
        System.arraycopy(tmpData, 0, fail, 0, tmpData.length);
    }
}
