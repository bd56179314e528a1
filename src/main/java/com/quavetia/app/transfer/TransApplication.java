/*
 * Sets up the app's process-wide singletons once, when the Application is created, before other
 * components run. onCreate fills each holder in a fixed sequence. It first loads the contract
 * store's preferences and the two built-in agreements. It then opens the database master and its
 * sessions and lays out the directory tree under the files dir. It fills in the common request
 * parameters and the service locator. Finally it builds the user service with a signature verifier
 * and any login token that is still valid. The memory callbacks only log and defer to the
 * platform.
 */
package com.quavetia.app.transfer;

import android.app.Application;

import app.storage.SessionDirs;

import okio.Buffer;
import okio.BufferedSource;
import okio.Okio;

import com.quavetia.app.transfer.bo.ProductContract;
import com.quavetia.app.transfer.db.entity.DaoMaster;
import com.quavetia.lib.app.bo.user.LoginToken;

import org.greenrobot.greendao.identityscope.IdentityScopeType;

import java.io.File;
import java.io.InputStream;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import app.log.LogHolder;

import app.util.logging.TaggedLogger;

import me.jessyan.autosize.AutoSizeConfig;

import org.greenrobot.greendao.database.DatabaseOpenHelper;

import crypto.SignCipher;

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


public class TransApplication extends Application {
    @Override
    public final void onCreate() {
        super.onCreate();
        // product contracts
        ContractStore contractStore = ContractStore.Holder.instance;
        // Mode 0 is Context.MODE_PRIVATE, so the preferences file is visible only to this app.
        contractStore.prefs = getSharedPreferences("cfg-map", 0);
        String agreementTitle = getString(R.string.tip_user_agreement);
        ProductContract userAgreement = new ProductContract();
        userAgreement.setContractType(PrivacyGroup.ComUser);
        userAgreement.setContractName(agreementTitle);
        userAgreement.resetCreateTime();
        userAgreement.setId(6L);
        userAgreement.setContractUrl("https://contracts.example/test/app-dt/contract/dt-wifi/ComUser-20230731-2109.html");
        contractStore.userContract = userAgreement;
        String privacyTitle = getString(R.string.tip_privacy);
        ProductContract privacyPolicy = new ProductContract();
        privacyPolicy.setContractType(PrivacyGroup.Privacy);
        privacyPolicy.setContractName(privacyTitle);
        privacyPolicy.resetCreateTime();
        privacyPolicy.setId(15L);
        privacyPolicy.setContractUrl("https://contracts.example/app-dt/contract/dt-wifi/Privacy-20251208-bbc0.html");
        contractStore.privacyContract = privacyPolicy;
        // database
        DatabaseHolder databaseHolder = DatabaseHolder.InstanceHolder.INSTANCE;
        DatabaseOpenHelper openHelper = new DatabaseHolder.UpgradeHelper(this);
        // getWritableDb opens the database synchronously during onCreate, so a failure here stops
        // application start.
        databaseHolder.master = new DaoMaster(openHelper.getWritableDb());
        databaseHolder.session = databaseHolder.master.newSession();
        // The second session uses IdentityScopeType.None, so entities loaded through it are not
        // held in an identity scope and each query returns fresh objects, unlike the default
        // session.
        databaseHolder.cacheSession = databaseHolder.master.newSession(IdentityScopeType.None);
        getDatabasePath("db-base").getAbsolutePath();
        // app directories
        AppDirs appDirs = AppDirs.Holder.instance;
        appDirs.rootDir = getFilesDir();
        File updateDir = appDirs.subDir("update");
        appDirs.helper.dir = updateDir;
        File transDir = appDirs.subDir("trans");
        DirectoryCreator transDirs = appDirs.bkupDirs;
        transDirs.root = transDir;
        transDirs.cacheDir = transDirs.subDir("edit");
        transDirs.tempDir = transDirs.subDir("task");
        SessionDirs sessionDirs = appDirs.lruCache;
        sessionDirs.directory = appDirs.subDir("ses");
        // The req-ex folder is created directly rather than through subDir. mkdir makes only one
        // level, so ses must already exist. If req-ex is missing and mkdir fails, start-up stops
        // with a RuntimeException carrying the path.
        File requestExtraDir = new File((File) sessionDirs.directory, "req-ex");
        if (!requestExtraDir.exists() && !requestExtraDir.mkdir()) {
            throw new RuntimeException("\u65e0\u6cd5\u521b\u5efa\u76ee\u5f55: " + requestExtraDir.getPath());
        }
        sessionDirs.requestExtraDir = requestExtraDir;
        // reading the field initialises the shared logger holder
        TaggedLogger sharedLogger = LogHolder.LOG;
        // common request parameters
        CommonParamsInterceptor params = CommonParamsInterceptor.Holder.INSTANCE;
        params.appId = "300220001";
        // The version code is kept as a string, so 30004L becomes "30004".
        params.verCode = String.valueOf(30004L);
        params.pkgName = "com.quavetia.app.transfer";
        params.channel = "official";
        ServiceLocator.application = this;
        ServiceLocator.name = "YOUR_WECHAT_APP_ID";
        // public key used to verify signed data
        SignCipher signVerifier;
        // The raw resource is read as an X.509 encoded RSA public key, and try-with-resources
        // closes the stream whether or not loading succeeds.
        try (InputStream stream = getResources().openRawResource(R.raw.usign_public)) {
            BufferedSource source = Okio.buffer(Okio.source(stream));
            Buffer buffer = new Buffer();
            buffer.writeAll(source);
            // Okio copies the whole stream into the buffer first, so keyData holds the complete
            // resource however the stream delivers it.
            byte[] keyData = buffer.readByteArray(buffer.size());
            X509EncodedKeySpec spec = new X509EncodedKeySpec(keyData);
            PublicKey key = KeyFactory.getInstance("RSA").generatePublic(spec);
            signVerifier = new SignCipher(key);
        } catch (Exception e) {
            LogHolder.LOG.warn("load sign data fail");
            // Any failure, including a malformed key, only logs a warning, and the repository is
            // then built with a null verifier instead of start-up failing.
            signVerifier = null;
        }
        // user service, restores the login token while it is not expired
        UserService userService = UserService.Holder.INSTANCE;
        UserRepository repository = userService.repo = new UserRepository(this, signVerifier);
        // Expiry is compared in seconds. With exp 1000 and now 999 the token is restored, while
        // exp equal to now leaves the interceptor without a token.
        long now = System.currentTimeMillis() / 1000L;
        LoginToken loginToken = repository.loginToken;
        userService.tokenInterceptor.token = loginToken != null && loginToken.getExp() > now
                ? loginToken.getToken() : null;
        userService.log.debug("UserService init");
        userService.start();
        // The adapt listener is registered last, after the user service has started.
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

    public static final TaggedLogger log = new TaggedLogger(TransApplication.class.getSimpleName());
}
