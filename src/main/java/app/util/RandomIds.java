/*
 * Builds a short random lowercase hex id.
 */
package app.util;

import java.nio.ByteBuffer;
import java.util.Random;

public final class RandomIds {
    public final static Random RANDOM = new Random();

    public static String randomHexId() {
        byte[] buf = new byte[16];
        RANDOM.nextBytes(buf);
        ByteBuffer buffer = ByteBuffer.wrap(buf);
        StringBuilder idBuffer = new StringBuilder();
        // The 16 bytes become four zero-padded 8-digit hex groups, but only the first 6 characters
        // are returned, all from the first int; for example, 0x0000abcd gives "0000ab".
        while (buffer.hasRemaining()) {
            int tmp = buffer.getInt();
            StringBuilder tmpId = new StringBuilder(Integer.toHexString(tmp));
            while (tmpId.length() < 8) {
                tmpId.insert(0, "0");
            }
            idBuffer.append(tmpId);
        }

        String s = idBuffer.substring(0, 6);
        return s;
    }
}
