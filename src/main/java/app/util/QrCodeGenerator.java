/*
 * Encodes text as a black QR code bitmap using ZXing, declaring UTF-8 as the character set.
 */
package app.util;

import android.graphics.Bitmap;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

import java.nio.charset.StandardCharsets;
import java.util.Hashtable;

public final class QrCodeGenerator {

    public static Bitmap createQrBitmap(String content) throws WriterException {
        Hashtable<EncodeHintType, Object> hints = new Hashtable<>();
        hints.put(EncodeHintType.CHARACTER_SET, StandardCharsets.UTF_8.name());

        int w = 640;
        int h = 640;
        MultiFormatWriter writer = new MultiFormatWriter();
        // 640 by 640 is only the requested size; the matrix's own width and height size the
        // bitmap. An encoding failure throws WriterException to the caller.
        BitMatrix matrix = writer.encode(content, BarcodeFormat.QR_CODE, w, h, hints);
        int width = matrix.getWidth();
        int height = matrix.getHeight();
        int[] pixels = new int[width * height];
        for (int row = 0; row < height; row++) {
            for (int col = 0; col < width; col++) {
                if (matrix.get(col, row)) {
                    // Dark modules become opaque black; other pixels stay 0, which in ARGB_8888 is
                    // fully transparent.
                    pixels[row * width + col] = 0xff000000;
                }
            }
        }

        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }
}
