/*
 * Encodes and decodes through one AES/CBC/PKCS5 routine that differs only in cipher mode, plus
 * Base64 without line breaks for carrying the bytes as text.
 */
package com.quavetia.app.transfer.utils;

import android.util.Base64;

import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import app.util.AesCipher;

/**
 * AES and base64 steps of the connection QR code; a null key means the app's own key.
 */
public class SecurityUtil {

    public static byte[] aesEncode(byte[] key, byte[] content) {
        return aes(Cipher.ENCRYPT_MODE, key, content);
    }

    public static byte[] aesDecode(byte[] key, byte[] content) {
        return aes(Cipher.DECRYPT_MODE, key, content);
    }

    public static byte[] aes(int mode, byte[] key, byte[] content) {
        // A given key must be 16, 24 or 32 bytes long for AES; otherwise init fails and the call
        // returns null.
        SecretKeySpec spec = key != null ? new SecretKeySpec(key, "AES") : AesCipher.KEY;
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            // The IV is rebuilt identically on every call, so a decode with the same key reverses
            // an encode without the IV being sent along.
            cipher.init(mode, spec, new IvParameterSpec(new byte[cipher.getBlockSize()]));
            return cipher.doFinal(content);
        } catch (GeneralSecurityException e) {
            // Callers get null on any cipher failure.
            AesCipher.LOG.debug("aes fail: " + e.getClass().getSimpleName());
            return null;
        }
    }

    public static String base64(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }

    public static byte[] base64(String text) {
        return Base64.decode(text, Base64.NO_WRAP);
    }
}
