package com.quavetia.app.transfer;

import android.app.Application;

import androidx.appcompat.widget.c0_2;

import buffers.DataBuffer;
import buffers.DataSource;

import com.quavetia.app.transfer.bo.ProductContract;
import com.quavetia.app.transfer.db.entity.DaoMaster;
import com.quavetia.lib.app.bo.user.LoginToken;

import dbscope.ScopeType;

import java.io.File;
import java.io.InputStream;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import app.log.LogHolder;

import app.util.logging.TaggedLogger;

import me.jessyan.autosize.AutoSizeConfig;

import org.greenrobot.greendao.database.DatabaseOpenHelper;

import sign.SignVerifier;

import app.singleton.ServiceLocator;

import app.storage.AppDirs;
import app.storage.ContractStore;
import app.storage.DirectoryCreator;

import store.DatabaseHolder;

import support.AdaptListener;

import app.transfer.types.PrivacyGroup;

import user.session.CommonParamsInterceptor;
import user.session.UserRepository;
import user.session.UserService;

import util.ColorUtils;

public class TransApplication extends Application {
    @Override
    public final void onCreate() {
        super.onCreate();
        // product contracts
        ContractStore contractStore = ContractStore.Holder.INSTANCE;
        // Mode 0 is Context.MODE_PRIVATE.
        contractStore.prefs = getSharedPreferences("cfg-map", 0);
        String agreementTitle = getString(R.string.tip_user_agreement);
        ProductContract userAgreement = new ProductContract();
        userAgreement.setType(PrivacyGroup.ComUser);
        userAgreement.setTitle(agreementTitle);
        userAgreement.setDefaults();
        userAgreement.setVersion(6L);
        userAgreement.setUrl("https://contracts.example/test/app-dt/contract/dt-wifi/ComUser-20230731-2109.html");
        contractStore.userAgreement = userAgreement;
        String privacyTitle = getString(R.string.tip_privacy);
        ProductContract privacyPolicy = new ProductContract();
        privacyPolicy.setType(PrivacyGroup.Privacy);
        privacyPolicy.setTitle(privacyTitle);
        privacyPolicy.setDefaults();
        privacyPolicy.setVersion(15L);
        privacyPolicy.setUrl("https://contracts.example/app-dt/contract/dt-wifi/Privacy-20251208-bbc0.html");
        contractStore.privacyPolicy = privacyPolicy;
        // database
        DatabaseHolder databaseHolder = DatabaseHolder.Holder.INSTANCE;
        DatabaseOpenHelper openHelper = new DatabaseHolder.OpenHelper(this);
        // Opening the writable database here runs any SQLite create or upgrade before any DAO
        // session is used.
        databaseHolder.daoMaster = new DaoMaster(openHelper.getWritableDb());
        databaseHolder.daoSession = databaseHolder.daoMaster.newSession();
        // Two sessions share one DaoMaster: the default one and one opened with ScopeType.None.
        databaseHolder.noScopeSession = databaseHolder.daoMaster.newSession(ScopeType.None);
        getDatabasePath("db-base").getAbsolutePath();
        // app directories
        AppDirs appDirs = AppDirs.Holder.INSTANCE;
        appDirs.baseDir = getFilesDir();
        File updateDir = appDirs.subDir("update");
        appDirs.update.dir = updateDir;
        File transDir = appDirs.subDir("trans");
        DirectoryCreator transDirs = appDirs.trans;
        transDirs.root = transDir;
        transDirs.editDir = transDirs.subDir("edit");
        transDirs.taskDir = transDirs.subDir("task");
        c0_2 sessionDirs = appDirs.session;
        sessionDirs.b = appDirs.subDir("ses");
        // The "req-ex" directory sits inside the "ses" session directory.
        File requestExtraDir = new File((File) sessionDirs.b, "req-ex");
        // An existing directory is reused. mkdir creates only the last level, so "ses" must
        // already exist. If creation fails, app start aborts.
        if (!requestExtraDir.exists() && !requestExtraDir.mkdir()) {
            throw new RuntimeException("\u65e0\u6cd5\u521b\u5efa\u76ee\u5f55: " + requestExtraDir.getPath());
        }
        sessionDirs.c = requestExtraDir;
        // reading the field initialises the shared logger holder
        TaggedLogger sharedLogger = LogHolder.logger;
        // common request parameters
        CommonParamsInterceptor params = CommonParamsInterceptor.Holder.INSTANCE;
        params.productId = "300220001";
        params.versionCode = String.valueOf(30004L);
        params.packageName = "com.quavetia.app.transfer";
        params.channel = "official";
        ServiceLocator.context = this;
        ServiceLocator.appId = "YOUR_WECHAT_APP_ID";
        // public key used to verify signed data
        SignVerifier signVerifier;
        // try-with-resources closes the raw resource stream on both success and failure.
        try (InputStream stream = getResources().openRawResource(R.raw.usign_public)) {
            DataSource source = ColorUtils.source(stream);
            DataBuffer buffer = new DataBuffer();
            buffer.writeAll(source);
            byte[] keyData = buffer.readByteArray(buffer.size);
            // The raw resource must hold an X.509 SubjectPublicKeyInfo encoded RSA public key.
            X509EncodedKeySpec spec = new X509EncodedKeySpec(keyData);
            PublicKey key = KeyFactory.getInstance("RSA").generatePublic(spec);
            signVerifier = new SignVerifier(key);
        } catch (Exception e) {
            LogHolder.logger.warn("load sign data fail");
            // If the key cannot be loaded, the app keeps starting and the repository gets a null
            // verifier.
            signVerifier = null;
        }
        // user service, restores the login token while it is not expired
        UserService userService = UserService.Holder.INSTANCE;
        UserRepository repository = userService.repository = new UserRepository(this, signVerifier);
        // Token expiry is compared in seconds. With expireTime 1000 and now 1000 the token is
        // dropped, because the test is strictly greater.
        long now = System.currentTimeMillis() / 1000L;
        LoginToken loginToken = repository.loginToken;
        // With no stored token, or an expired one, the holder is left null.
        userService.tokenHolder.token = loginToken != null && loginToken.getExpireTime() > now
                ? loginToken.getToken() : null;
        userService.log.debug("UserService init");
        // Started only after the token holder is set.
        userService.start();
        AutoSizeConfig.getInstance()
            .setOnAdaptListener(new AdaptListener());
    }

    @Override
    public final void onLowMemory() {
        log.debug("on low memory");
        super.onLowMemory();
    }

    @Override
    public final void onTrimMemory(int level) {
        log.debug("trim low memory level " + level);
        super.onTrimMemory(level);
    }

    /**
     * Static logger shared by the memory callbacks.
     */
    public static final TaggedLogger log = new TaggedLogger(TransApplication.class.getSimpleName());
}
