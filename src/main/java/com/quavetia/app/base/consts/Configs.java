/*
 * Holds process-wide configuration as static state. init stores a ConfigParam that the getters
 * read, and setUserContractUrl stores two contract URLs on their own. A static initializer turns
 * an embedded Base64 key into an RSA public key, which decrypt uses. The ConfigParam getters
 * dereference configParam directly, so init must run before any of them. decrypt splits Base64
 * ciphertext into key-sized blocks and joins the decrypted pieces into one byte array.
 */
package com.quavetia.app.base.consts;

import android.app.Application;
import android.util.Base64;
import android.util.Log;

import androidx.annotation.Nullable;

import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import okio.Buffer;

public class Configs {
    public static ConfigParam configParam;

    /**
     * The Application argument is not used; only the parameter object is kept, and a later call
     * replaces it.
     */
    public static void init(Application app, ConfigParam param) {
        configParam = param;
    }

    /**
     * 登录页面logo资源
     *
     * @return resId
     */
    public static int getLogoForLoginPage() {
        return configParam.logoResForLoginPage;
    }

    public static String getAlipayAppId() {
        return configParam.alipayAppId;
    }

    /**
     * Null until setUserContractUrl runs; the URL getters return these fields as they stand.
     */
    public static String userAgreeUrl;
    public static String userPrivacyUrl;

    public static String getLocalPhoneAuthCode() {
        return configParam.localPhoneLoginPlanCode;
    }

    public static String getLocalPhoneAuthKey() {
        return configParam.localPhoneLoginAuthKey;
    }

    public static String getPrivacyUrl() {
        return userPrivacyUrl;
    }

    public static String getUserAgreementUrl() {
        return userAgreeUrl;
    }

    /**
     * Both URLs are replaced together, so passing null for one clears it.
     */
    public static void setUserContractUrl(String userAgreeUrl, String userPrivacyUrl) {
        Configs.userAgreeUrl = userAgreeUrl;
        Configs.userPrivacyUrl = userPrivacyUrl;
    }


    /**
     * Base64 text of an X.509-encoded public key, parsed once in the static initializer below.
     */
    private static final String KEY_CLIENT = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDnL9dp4aprFahQ993KSRCVcdfu" +
            "+HKD8e+6Jr2MptUFQm+46O4Y3fcCwd7mqS3OO9FE90lLk5e/hrRMCdZSU2fQwzo66dZ3lTUHDDbc3OwTHLy8JU1HKA+bge+6LKYsDpF" +
            "bpuJ5hjf1Rnfoen4VkUMifmZKHFwZGGBIMDl6UqXfPQIDAQAB";
    public static final PublicKey keyClient;
    public static final int keySize = 1024;
    /**
     * Block length in bytes for a 1024-bit RSA key: 1024 / 8 = 128, the size of each ciphertext
     * segment that decrypt feeds to the cipher.
     */
    public static final int decryptSegSize = keySize / 8;

    static {
        PublicKey pub = null;
        try {
            byte[] dataByte = Base64.decode(KEY_CLIENT, Base64.DEFAULT);
            X509EncodedKeySpec x509EncodedKeySpec = new X509EncodedKeySpec(dataByte);
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            pub = keyFactory.generatePublic(x509EncodedKeySpec);
        } catch (InvalidKeySpecException | NoSuchAlgorithmException e) {
            Log.d("Configs", "parse key fail.");
        }
        // Assigned after the try so the final field is set exactly once; if parsing failed it
        // stays null.
        keyClient = pub;
    }


    @Nullable
    public static byte[] decrypt(String encryptData) {
        // Null input gives null without touching the cipher.
        if (encryptData == null) {
            return null;
        }
        try {
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.DECRYPT_MODE, keyClient);
            byte[] cipherText = Base64.decode(encryptData, Base64.DEFAULT);
            int len = cipherText.length;
            int offset = 0;
            Buffer buffer = new Buffer();
            // decrypt segment by segment, one key-sized block at a time
            while (true) {
                int residue = len - offset;
                if (residue <= 0) {
                    break;
                }
                // Each block gets its own doFinal call, so the cipher starts fresh per block.
                // Example: 300 bytes give 128-byte blocks at offsets 0 and 128, then the last 44
                // bytes at offset 256; offset becomes 384, the residue is negative and the loop
                // ends.
                byte[] decryptBuf = residue > decryptSegSize ? cipher.doFinal(cipherText, offset, decryptSegSize) : cipher.doFinal(cipherText, offset, residue);
                // Advancing by the full block size even after the short last block is harmless,
                // because the next residue is then zero or negative.
                offset += decryptSegSize;
                buffer.write(decryptBuf);
            }
            // The okio Buffer joins the plaintext of all blocks in their original order.
            return buffer.readByteArray();
        } catch (NoSuchAlgorithmException | NoSuchPaddingException | BadPaddingException e) {
            Log.d("parse", "sec parse fail.");
            e.printStackTrace();
        } catch (InvalidKeyException | IllegalBlockSizeException e) {
            Log.d("parse", "invalid key or block size fail.");
            e.printStackTrace();
        }
        // Reached only through the catch blocks, so each listed crypto failure yields null instead
        // of an exception.
        return null;
    }

}
