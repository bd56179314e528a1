package crypto;

import android.util.Base64;

import app.util.logging.TaggedLogger;

import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

/**
 * Checks data the backend signed: a signature is the SHA-256 digest (lower-case hex) of the signed
 * text, RSA-encrypted with the backend's private key and Base64-encoded; decrypt recovers the digest
 * with the public key from R.raw.usign_public.
 */
public final class SignCipher {

    public final TaggedLogger log = new TaggedLogger("SignCipher");
    public final PublicKey key;

    public SignCipher(PublicKey key) {
        this.key = key;
    }

    public static String digest(byte[] data) throws NoSuchAlgorithmException {
        byte[] hash = MessageDigest.getInstance("SHA-256").digest(data);
        StringBuilder builder = new StringBuilder(hash.length * 2);
        for (byte b : hash) {
            builder.append(String.format("%02x", b & 0xff));
        }
        return builder.toString();
    }

    public final byte[] decrypt(String signature) throws NoSuchPaddingException, NoSuchAlgorithmException,
            InvalidKeyException, IllegalBlockSizeException, BadPaddingException, IOException {
        byte[] data;
        try {
            data = Base64.decode(signature, Base64.DEFAULT);
        } catch (IllegalArgumentException e) {
            throw new IOException(e);
        }
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.DECRYPT_MODE, key);
        return cipher.doFinal(data);
    }
}
