/*
 * Copies the selected codewords out of the byte array and runs ZXing's Reed-Solomon decoder on
 * them. It then writes the corrected data codewords back into the same array.
 */
package app.maxicode;

import com.google.zxing.ChecksumException;
import com.google.zxing.common.reedsolomon.GenericGF;
import com.google.zxing.common.reedsolomon.ReedSolomonDecoder;
import com.google.zxing.common.reedsolomon.ReedSolomonException;

/**
 * Reed-Solomon correction of MaxiCode codewords over GF(64) (after ZXing's MaxiCode Decoder).
 * mode 0 corrects all codewords of the range, 1 the even and 2 the odd ones.
 */
public final class MaxiCodeDecoder {
    public final ReedSolomonDecoder rsDecoder = new ReedSolomonDecoder(GenericGF.MAXICODE_FIELD_64);

    public void correctErrors(int start, int dataCodewords, int ecCodewords, int mode, byte[] codewordBytes) throws ChecksumException {
        int codewords = dataCodewords + ecCodewords;
        int divisor = mode == 0 ? 1 : 2;
        // In modes 1 and 2 only every second codeword is used, so the array size and the
        // error-correction count are both halved. For example, 20 codewords in mode 2 keep indexes
        // 1, 3, ..., 19 in slots 0 to 9.
        int[] codewordsInts = new int[codewords / divisor];
        for (int i = 0; i < codewords; i++) {
            if (mode == 0 || i % 2 == mode - 1) {
                codewordsInts[i / divisor] = codewordBytes[i + start] & 0xFF;
            }
        }
        try {
            rsDecoder.decode(codewordsInts, ecCodewords / divisor);
        } catch (ReedSolomonException e) {
            // Any decoding failure is reported as ZXing's shared checksum exception, and the
            // original cause is dropped.
            throw ChecksumException.getChecksumInstance();
        }
        // Only data codewords are written back; the corrected error-correction codewords are not
        // copied out.
        for (int i = 0; i < dataCodewords; i++) {
            if (mode == 0 || i % 2 == mode - 1) {
                codewordBytes[i + start] = (byte) codewordsInts[i / divisor];
            }
        }
    }
}
