/*
 * Keeps the older API's sign-in state in memory and mirrors it to three files under the given
 * directory. The token is stored as plain text; the account and the start parameters are stored as
 * Gson JSON of their signed SafeData wrappers. The constructor loads all three, each setter
 * updates the field and then rewrites or deletes its file, and the getters read only memory.
 */
package com.quavetia.app.base.user.service;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.quavetia.app.base.bo.AppStartParams;
import com.quavetia.app.base.bo.net.SafeData;
import com.quavetia.app.base.bo.user.UserAccount;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Keeps the older API's sign-in in files under the given directory: the token, the signed account
 * and the signed start parameters; each is read once at construction.
 */
public class LoginRepo {

    public final Gson gson = new Gson();
    public final File tokenFile;
    public final File accountFile;
    public final File startDataFile;
    public String token;
    public SafeData<UserAccount> account;
    public SafeData<AppStartParams> appStartData;

    public LoginRepo(File dir) {
        this.tokenFile = new File(dir, "login-token");
        this.accountFile = new File(dir, "login-account.json");
        this.startDataFile = new File(dir, "start-params.json");
        this.token = read(tokenFile);
        // Anonymous TypeToken subclasses keep the generic SafeData<UserAccount> type at runtime,
        // so Gson fills data as a UserAccount instead of a map.
        this.account = fromJson(read(accountFile), new TypeToken<SafeData<UserAccount>>() {}.getType());
        this.appStartData = fromJson(read(startDataFile), new TypeToken<SafeData<AppStartParams>>() {}.getType());
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
        // A null token deletes the token file instead of writing an empty one.
        write(tokenFile, token);
    }

    public UserAccount getAccount() {
        return account != null ? account.getData() : null;
    }

    public UserAccount setAccount(SafeData<UserAccount> account) {
        this.account = account;
        write(accountFile, account != null ? gson.toJson(account) : null);
        // Returns the unwrapped account just stored, or null when null was passed.
        return getAccount();
    }

    public AppStartParams getAppStartData() {
        return appStartData != null ? appStartData.getData() : null;
    }

    public void setAppStartData(SafeData<AppStartParams> data) {
        this.appStartData = data;
        write(startDataFile, data != null ? gson.toJson(data) : null);
    }

    private <T> T fromJson(String json, Type type) {
        if (json == null) {
            return null;
        }
        try {
            return gson.fromJson(json, type);
        } catch (Exception e) {
            Log.d("LoginRepo", "stored data unreadable: " + e.getMessage());
            return null;
        }
    }

    private static String read(File file) {
        // A missing path or a directory reads as null.
        if (!file.isFile()) {
            return null;
        }
        try {
            return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        } catch (IOException e) {
            // A read error also yields null, the same as an absent file.
            return null;
        }
    }

    private static void write(File file, String value) {
        try {
            if (value == null) {
                Files.deleteIfExists(file.toPath());
            } else {
                Files.write(file.toPath(), value.getBytes(StandardCharsets.UTF_8));
            }
        } catch (IOException e) {
            Log.d("LoginRepo", "save fail: " + file.getName());
        }
    }
}
