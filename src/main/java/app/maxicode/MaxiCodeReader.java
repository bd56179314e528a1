/*
 * Reads a MaxiCode symbol that fills the whole image. It samples a 33-row by 30-column offset grid
 * inside the black area's bounding box and packs the modules into 144 six-bit codewords. It
 * corrects the primary block, then the secondary block sized by the mode, and turns the data words
 * into text. Calls whose hints lack PURE_BARCODE are turned away before any sampling.
 */
package app.maxicode;

import app.maxicode.MaxiCodeDecoder;

import app.barcode.MaxiCodeTables;

import app.camera.ViewFinder;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.ChecksumException;
import com.google.zxing.DecodeHintType;
import com.google.zxing.FormatException;
import com.google.zxing.NotFoundException;
import com.google.zxing.Reader;
import com.google.zxing.Result;
import com.google.zxing.ResultMetadataType;
import com.google.zxing.ResultPoint;
import com.google.zxing.common.BitMatrix;

import java.text.DecimalFormat;
import java.util.Map;

/**
 * Decodes a pure MaxiCode barcode from an image.
 */
public final class MaxiCodeReader implements Reader {

  /**
   * Shared empty array passed as the result points, since no symbol corners are located.
   */
  public static final ResultPoint[] NO_POINTS = new ResultPoint[0];

  /**
   * One decoder is built per reader and reused on every decode call.
   */
  public final MaxiCodeDecoder rsDecoder;

  public MaxiCodeReader() {
    rsDecoder = new MaxiCodeDecoder();
  }

  @Override
  public Result decode(BinaryBitmap image) throws NotFoundException, ChecksumException, FormatException {
    return decode(image, null);
  }


  @Override
  public Result decode(BinaryBitmap image, Map<DecodeHintType, ?> hints)
      throws ChecksumException, FormatException, NotFoundException {

    // Without the PURE_BARCODE key the image is rejected at once; the key's value is never read.
    if (hints == null || !hints.containsKey(DecodeHintType.PURE_BARCODE)) {
      throw NotFoundException.getNotFoundInstance();
    }

    // Note that MaxiCode reader effectively always assumes PURE_BARCODE mode
    // and can't detect it in an image
    BitMatrix bits = image.getBlackMatrix();
    // The bounding box of black pixels is taken as the symbol's extent; an all-white image gives
    // null and fails as not found.
    int[] enclosingRectangle = bits.getEnclosingRectangle();
    if (enclosingRectangle == null) {
      throw NotFoundException.getNotFoundInstance();
    }
    int left = enclosingRectangle[0];
    int top = enclosingRectangle[1];
    int width = enclosingRectangle[2];
    int height = enclosingRectangle[3];
    // 33 rows of 30 modules, every odd row shifted by half a module
    int[] fullBits = new int[33];
    for (int y = 0; y < 33; y++) {
      // Samples the vertical centre of row y: with height 330, row 0 reads top + 165/33 = top + 5
      // and row 1 reads top + 15.
      int yOffset = top + (y * height + height / 2) / 33;
      for (int x = 0; x < 30; x++) {
        // Odd rows add half a module width: with width 300, column 0 reads left + 5 on even rows
        // and left + 10 on odd rows.
        int xOffset = left + (x * width + width / 2 + (y & 0x01) * width / 2) / 30;
        if (bits.get(xOffset, yOffset)) {
          fullBits[y*1 + x/32] |= 1 << (x&0x1f);
        }
      }
    }

    MaxiCodeDecoder decoder = this.rsDecoder;
    // map each set module to its bit in the 6-bit codewords
    byte[] codewords = new byte[144];
    for (int y = 0; y < 33; y++) {
      int[] bitNumberRow = MaxiCodeTables.BIT_NUMBERS[y];
      for (int x = 0; x < 30; x++) {
        int bit = bitNumberRow[x];
        if (bit >= 0 && ((fullBits[y*1 + x/32] >>> (x&0x1f)) & 1) != 0) {
          // BIT_NUMBERS gives each grid cell's bit index, negative for cells that carry no data;
          // bit b goes to codeword b / 6 with the first of its six bits as the high bit, so bit 13
          // sets 0x10 in codeword 2.
          codewords[bit / 6] |= (byte) (1 << (5 - (bit % 6)));
        }
      }
    }
    // The primary codewords go through correction before codeword 0 is read, because its low four
    // bits pick the mode and so the secondary layout.
    decoder.correctErrors(0, 10, 10, 0, codewords);

    int mode = codewords[0] & 0x0F;
    byte[] datawords;
    switch (mode) {
      case 2:
      case 3:
      case 4 :
        // Modes 2 to 4 use 84 secondary data words and 40 check words, passed in two calls with
        // parameters 1 and 2; the data word array holds 10 primary plus 84.
        decoder.correctErrors(20, 84, 40, 1, codewords);
        decoder.correctErrors(20, 84, 40, 2, codewords);
        datawords = new byte[94];
        break;
      case 5:
        // Mode 5 uses 68 data and 56 check words, giving 78 data words in total.
        decoder.correctErrors(20, 68, 56, 1, codewords);
        decoder.correctErrors(20, 68, 56, 2, codewords);
        datawords = new byte[78];
        break;
      // The mode is four bits wide, so values 0, 1 and 6 to 15 all end here.
      default:
        throw FormatException.getFormatInstance();
    }

    // Data words join the first ten codewords with the secondary data from codeword 20, skipping
    // codewords 10 to 19; in mode 5 this copies codewords 20 to 87 into positions 10 to 77.
    System.arraycopy(codewords, 0, datawords, 0, 10);
    System.arraycopy(codewords, 20, datawords, 10, datawords.length - 10);
    StringBuilder sb = new StringBuilder(144);
    int offset = 0;
    switch (mode) {
      case 2:
      case 3:
        String postcode;
        if (mode == 2) {
          // Mode 2 holds a numeric postcode of up to 30 bits spread over the primary data words in
          // the listed bit order, and its digit count in six more bits.
          int pc = ViewFinder.readBits(datawords, new byte[]{
              33, 34, 35, 36, 25, 26, 27, 28, 29, 30, 19, 20, 21, 22, 23, 24,
              13, 14, 15, 16, 17, 18,  7,  8,  9, 10, 11, 12,  1,  2
          });
          int pcLength = ViewFinder.readBits(datawords, new byte[]{39, 40, 41, 42, 31, 32});
          if (pcLength > 10) {
            throw FormatException.getFormatInstance();
          }
          // Zero-pads the number to the stored length, so length 5 with value 1234 gives 01234; a
          // length above 10 was rejected before the pattern is cut.
          DecimalFormat df = new DecimalFormat("0000000000".substring(0, pcLength));
          postcode = df.format(pc);
        } else {
          // Mode 3 holds six characters, each a six-bit index into the first character set.
          char[] pcArray = new char[6];
          pcArray[0] = ViewFinder.CHAR_SET[0].charAt(ViewFinder.readBits(datawords, new byte[]{39, 40, 41, 42, 31, 32}));
          pcArray[1] = ViewFinder.CHAR_SET[0].charAt(ViewFinder.readBits(datawords, new byte[]{33, 34, 35, 36, 25, 26}));
          pcArray[2] = ViewFinder.CHAR_SET[0].charAt(ViewFinder.readBits(datawords, new byte[]{27, 28, 29, 30, 19, 20}));
          pcArray[3] = ViewFinder.CHAR_SET[0].charAt(ViewFinder.readBits(datawords, new byte[]{21, 22, 23, 24, 13, 14}));
          pcArray[4] = ViewFinder.CHAR_SET[0].charAt(ViewFinder.readBits(datawords, new byte[]{15, 16, 17, 18, 7, 8}));
          pcArray[5] = ViewFinder.CHAR_SET[0].charAt(ViewFinder.readBits(datawords, new byte[]{9, 10, 11, 12, 1, 2}));
          postcode = String.valueOf(pcArray);
        }
        DecimalFormat threeDigits = new DecimalFormat("000");
        // Country and service are ten-bit values printed with at least three digits, so 7 becomes
        // 007.
        String country = threeDigits.format(ViewFinder.readBits(datawords, new byte[]{53, 54, 43, 44, 45, 46, 47, 48, 37, 38}));
        String service = threeDigits.format(ViewFinder.readBits(datawords, new byte[]{55, 56, 57, 58, 59, 60, 49, 50, 51, 52}));
        sb.append(ViewFinder.decodeSegment(10, 84, datawords));
        // Seven header characters are checked, and the fields go in at index 9, two characters
        // after them; any other text gets the fields at the start, each field ending in a group
        // separator.
        if  (sb.toString().startsWith("[)>\u001E01\u001D")) {
          offset = 9;
          sb.insert(offset, postcode + "\u001D" + country + "\u001D" + service + "\u001D");
          break;
        } else {
          sb.insert(0, postcode + "\u001D" + country + "\u001D" + service + "\u001D");
          break;
        }
      case 4:
      case 5 :
        // These modes carry no structured primary fields, so text is decoded from data word 1
        // across the rest: 93 of 94 words or 77 of 78.
        int count = mode == 5? 77 : 93;
        sb.append(ViewFinder.decodeSegment(1, count, datawords));
        break;
    }

    String result = sb.toString();
    // The mode number is reported as the error correction level.
    String ecLevel = String.valueOf(mode);
    Result dr = new Result(result, datawords, NO_POINTS, BarcodeFormat.MAXICODE);
    if (ecLevel != null) {
      dr.putMetadata(ResultMetadataType.ERROR_CORRECTION_LEVEL, ecLevel);
    }
    return dr;
  }

  /**
   * Nothing is reset; decode keeps no per-image state in fields.
   */
  @Override
  public void reset() {
    // do nothing
  }
}
