/*
 * Part of the stand-in of the app's backend for runs and tests on this machine (see BackendServer).
 * Signs what the app verifies, with the private key kept next to this file (usign_private.pem,
 * PKCS#8 PEM) that matches the app's res/raw/usign_public.der, and draws the image codes.
 */
package backend;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.imageio.ImageIO;

/**
 * User sign as crypto.SignCipher checks it: Base64 of RSA/ECB/PKCS1Padding, encrypted with the
 * private key, of the lower-case hex SHA-256 of the signed text (UTF-8).
 */
final class UserSign {

    /** System property naming the PEM file; without it stubs/backend/usign_private.pem is looked up from user.dir upwards. */
    static final String KEY_PROPERTY = "backend.usignKey";

    private static final int[] SEGMENTS = {0x3F, 0x06, 0x5B, 0x4F, 0x66, 0x6D, 0x7D, 0x07, 0x7F, 0x6F};

    private final PrivateKey key;

    UserSign() throws IOException {
        String pem = new String(Files.readAllBytes(keyFile().toPath()), StandardCharsets.US_ASCII);
        String body = pem.replaceAll("-----[A-Z ]+-----", "").replaceAll("\\s", "");
        try {
            key = KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(Base64.getDecoder().decode(body)));
        } catch (GeneralSecurityException e) {
            throw new IOException("usign key unreadable", e);
        }
    }

    private static File keyFile() throws IOException {
        String named = System.getProperty(KEY_PROPERTY);
        if (named != null) {
            return new File(named);
        }
        for (File dir = new File(System.getProperty("user.dir")).getAbsoluteFile(); dir != null; dir = dir.getParentFile()) {
            File f = new File(dir, "stubs/backend/usign_private.pem");
            if (f.isFile()) {
                return f;
            }
        }
        throw new IOException("stubs/backend/usign_private.pem not found from " + System.getProperty("user.dir"));
    }

    static String sha256Hex(byte[] data) {
        return hexDigest("SHA-256", data);
    }

    static String md5Hex(byte[] data) {
        return hexDigest("MD5", data);
    }

    private static String hexDigest(String algorithm, byte[] data) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance(algorithm).digest(data)) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The sign of User.buildKey() text ("uid,state,fetchTime,point,vipEnd"). */
    String sign(String text) {
        try {
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, key);
            byte[] digest = sha256Hex(text.getBytes(StandardCharsets.UTF_8)).getBytes(StandardCharsets.UTF_8);
            return Base64.getEncoder().encodeToString(cipher.doFinal(digest));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /** SHA256withRSA (Alipay's RSA2) over the text, Base64. */
    String rsa2(String text) {
        try {
            Signature s = Signature.getInstance("SHA256withRSA");
            s.initSign(key);
            s.update(text.getBytes(StandardCharsets.UTF_8));
            return Base64.getEncoder().encodeToString(s.sign());
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A PNG of the digits drawn as seven-segment figures (no fonts needed), Base64. */
    static String imageCode(String digits) {
        BufferedImage img = new BufferedImage(24 * digits.length() + 8, 40, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, img.getWidth(), img.getHeight());
        g.setColor(Color.DARK_GRAY);
        for (int i = 0; i < digits.length(); i++) {
            int m = SEGMENTS[digits.charAt(i) - '0'];
            int x = 6 + 24 * i;
            if ((m & 1) != 0) g.fillRect(x + 3, 3, 12, 3);
            if ((m & 2) != 0) g.fillRect(x + 15, 4, 3, 15);
            if ((m & 4) != 0) g.fillRect(x + 15, 21, 3, 15);
            if ((m & 8) != 0) g.fillRect(x + 3, 34, 12, 3);
            if ((m & 16) != 0) g.fillRect(x, 21, 3, 15);
            if ((m & 32) != 0) g.fillRect(x, 4, 3, 15);
            if ((m & 64) != 0) g.fillRect(x + 3, 18, 12, 3);
        }
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return Base64.getEncoder().encodeToString(out.toByteArray());
    }
}
