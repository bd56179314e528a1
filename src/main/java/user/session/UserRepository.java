/*
 * Keeps the signed-in user and login token in memory and in private SharedPreferences, and
 * restores both when constructed. A stored user is kept only if its signature checks out, and an
 * unreadable token becomes null.
 */
package user.session;

import android.app.Application;
import android.content.SharedPreferences;
import android.util.Base64;

import com.google.gson.Gson;
import com.quavetia.lib.app.bo.user.LoginToken;
import com.quavetia.lib.app.bo.user.User;

import app.util.logging.TaggedLogger;
import crypto.SignCipher;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public final class UserRepository {

    public static final TaggedLogger LOG = new TaggedLogger(UserRepository.class.getSimpleName());

    public final Gson gson = new Gson();
    public final SharedPreferences prefs;
    public final SignCipher cipher;

    public User user;
    public LoginToken loginToken;

    public UserRepository(Application app, SignCipher cipher) {
        this.cipher = cipher;
        prefs = app.getSharedPreferences("user-repo", Application.MODE_PRIVATE);
        User tmpUser = (User) gson.fromJson(prefs.getString("acc-data", null), User.class);
        // Gson returns null for a missing entry and isUserValid(null) is true, so no stored user
        // gives null, while a stored user who fails the check is dropped.
        user = !isUserValid(tmpUser) ? null : tmpUser;
        LoginToken tmpToken;
        final String tokenStr = prefs.getString("x-token", null);
        String tokenJson = null;
        if (tokenStr != null) {
            try {
                final byte[] raw = Base64.decode(tokenStr, Base64.DEFAULT);
                // Each byte becomes 255 minus itself, which is its bitwise inverse, undoing the
                // same step in UserService.saveToken; for example 0x84 turns back into 0x7B.
                for (int i = 0; i < raw.length; i += 1) {
                    raw[i] = (byte) (255 - raw[i]);
                }
                tokenJson = new String(raw, StandardCharsets.UTF_8);
            } catch (Exception e) {
            }
        }
        // A failed Base64 decode leaves tokenJson null, which gives a null token, and malformed
        // JSON is caught here.
        try {
            tmpToken = (LoginToken) gson.fromJson(tokenJson, LoginToken.class);
        } catch (Exception e) {
            tmpToken = null;
        }
        loginToken = tmpToken;
    }

    /**
     * Returns true for a null user or one with neither key nor sign. Returns false when only one
     * of them is present, when the UTF-8 digest of the key differs from the decrypted sign, or
     * when the cipher throws.
     */
    public final boolean isUserValid(User user) {
        boolean valid = true;
        if (user == null) {
            return true;
        }
        final String key = user.buildKey();
        final String sig = user.getSign();
        if (sig != null || key != null) {
            if (sig != null && key != null) {
                try {
                    final String digest = SignCipher.digest(key.getBytes(StandardCharsets.UTF_8));
                    final byte[] decrypted = cipher.decrypt(sig);
                    return digest.equals(new String(decrypted, StandardCharsets.UTF_8));
                } catch (NoSuchPaddingException | NoSuchAlgorithmException | InvalidKeyException | IllegalBlockSizeException | BadPaddingException | IOException e) {
                    cipher.log.error("ras check fail: " + e.getClass().getSimpleName() + ", " + e.getMessage());
                }
            }
            valid = false;
        }
        return valid;
    }

    public final void saveString(String key, String value) {
        // A null value removes the key, which logout relies on; apply() writes to disk
        // asynchronously.
        prefs.edit().putString(key, value).apply();
    }

}
