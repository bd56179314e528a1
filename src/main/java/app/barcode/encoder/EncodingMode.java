/*
 * Lists the four encoding choices: AUTO, TEXT, BYTE and NUMERIC.
 */
package app.barcode.encoder;

public enum EncodingMode {
    AUTO, TEXT, BYTE, NUMERIC
}
