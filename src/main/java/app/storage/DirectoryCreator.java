/*
 * Creates one level of subdirectory under root with mkdir, so root must be set and already exist.
 * It returns any existing entry and throws RuntimeException when creation fails.
 */
package app.storage;

import java.io.File;

public final class DirectoryCreator {

    public File root;
    public File cacheDir;
    public File tempDir;

    /**
     * 创建子目录的方法
     *
     * @param  subPath 子目录名
     * 
     * @return 目录地址
     */
    public final File subDir(String subPath) {

        // 根据名称读取对应的目录
        File target = new File(root, subPath);

        // 如果目录不存在，则创建目录
        if (!target.exists() && !target.mkdir()) {
            // 异常抛出
            throw new RuntimeException("无法创建目录: " + target.getPath());
        }
        // 返回创建的目录
        return target;
    }

}
