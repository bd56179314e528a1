/*
 * Encrypts and decrypts byte arrays with AES in CBC mode with PKCS5 padding under one fixed key.
 * Both methods build the IV the same way, as a block-sized byte array, so bytes from encrypt go
 * back through decrypt. On any GeneralSecurityException they log the exception's class and message
 * and return null, so callers must handle null.
 */
package app.util;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import app.util.logging.TaggedLogger;

public final class AesCipher {
    //region debug
    public static final TaggedLogger LOG = new TaggedLogger(AesCipher.class.getSimpleName());
    //endregion

    //region constant

    public static final SecretKeySpec KEY = new SecretKeySpec("PLACEHOLDER_KEY_".getBytes(StandardCharsets.UTF_8), "AES");

    //endregion

    public static byte[] encrypt(byte[] content) {
        byte[] encryptedContent = null;

        final SecretKeySpec key = KEY;
        final String cipherInstance = "AES/CBC/PKCS5Padding";
        try {
            Cipher cipher = Cipher.getInstance(cipherInstance);
            // getBlockSize is 16 for AES, so the IV is a new 16-byte array.
            cipher.init(Cipher.ENCRYPT_MODE, key, new IvParameterSpec(new byte[cipher.getBlockSize()]));
            encryptedContent = cipher.doFinal(content);
        } catch (GeneralSecurityException e) {
            String tmp = e.getClass().getSimpleName();
            LOG.debug("AESEncode: " + tmp);

            LOG.debugFormat("[%s]" + e.getMessage(), tmp);
        }
        return encryptedContent;
    }

    public static byte[] decrypt(byte[] content) {
        byte[] encryptedContent = null;

        final SecretKeySpec key = KEY;
        final String cipherInstance = "AES/CBC/PKCS5Padding";
        try {
            Cipher cipher = Cipher.getInstance(cipherInstance);
            cipher.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(new byte[cipher.getBlockSize()]));
            // A mismatched key or corrupted input typically fails the padding check here, and the
            // method then returns null.
            encryptedContent = cipher.doFinal(content);
        } catch (GeneralSecurityException e) {
            String tmp = e.getClass().getSimpleName();
            LOG.debug("AESDecode: " + tmp);

            LOG.debugFormat("[%s]" + e.getMessage(), tmp);
        }
        return encryptedContent;
    }
}
