/*
 * Holds the app's root directory and creates single-level subdirectories under it, logging and
 * throwing if creation fails. It also keeps one instance each of the other storage helpers, shared
 * through the Holder singleton. rootDir must be assigned before subDir is called.
 */
package app.storage;

import app.util.logging.TaggedLogger;
import app.storage.FileStore;

import java.io.File;

/**
 * 用来记录app目录地址
 */
public final class AppDirs {

    // 日志打印
    public final TaggedLogger log = new TaggedLogger(AppDirs.class.getSimpleName());

    // 根目录
    public File rootDir;
    public final FileStore helper = new FileStore();
    public final DirectoryCreator bkupDirs = new DirectoryCreator();
    public final SessionDirs lruCache = new SessionDirs();
    // 文件保存目录管理
    public final FileSaver transferDirs = new FileSaver();

    public AppDirs() {

    }

    /**
     * 内部类机制实现单例
     */
    public static final class Holder {

        /**
         * Created when Holder is first touched, so every caller shares one instance.
         */
        public static final AppDirs instance = new AppDirs();
    }

    /**
     * 创建子目录的方法
     *
     * @param  subPath 子目录名
     * @return 目录地址
     */
    public final File subDir(String subPath) {

        // 根据名称读取对应的目录
        File target = new File(rootDir, subPath);

        // 如果目录不存在，则创建目录
        if (!target.exists() && !target.mkdir()) {
            // 记录日志
            log.errorFormat("SubPath create fail: %s", target.getAbsolutePath());
            // 异常抛出
            throw new RuntimeException("can not create app file path");
        }

        // Any existing entry of that name is returned as-is, without checking that it is a
        // directory.
        return target;
    }
}
