package com.quavetia.app.base.zxingm.decode;

import com.google.zxing.BarcodeFormat;

import java.util.Collection;
import java.util.EnumSet;

/**
 * Barcode format sets the scanner can be limited to.
 */
public final class DecodeFormatManager {
    public static final Collection<BarcodeFormat> QR_CODE_FORMATS = EnumSet.of(BarcodeFormat.QR_CODE);
}
