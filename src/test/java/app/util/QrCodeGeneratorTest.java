/*
 * Round-trips a string through the QR bitmap generator and the ZXing reader to show that the image
 * encodes exactly that content.
 */
package app.util;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class QrCodeGeneratorTest {
    @Test
    public void pairingQrCodeReadsBackItsContent() throws Exception {
        // The decoded text must equal this string character for character.
        String content = "eyJzc2lkIjoiRElSRUNULXh5IiwicG9ydCI6ODA4OH0=";
        Bitmap bitmap = QrCodeGenerator.createQrBitmap(content);
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        // the code paints dark modules only; shown on a white background, transparent pixels read as white
        for (int i = 0; i < pixels.length; i++) {
            // Only the fully transparent value 0 is replaced, so painted modules keep their colour
            // and the binarizer sees dark on white.
            if (pixels[i] == 0) {
                pixels[i] = 0xffffffff;
            }
        }
        BinaryBitmap image = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels)));
        // QRCodeReader throws if it finds no code, which also fails the test.
        assertEquals(content, new QRCodeReader().decode(image).getText());
    }
}
