/*
 * Mutable record of one installed application: its index, source directory, name, package, version
 * name and code, and file size. Setters fill it and final getters read it; the only logic is
 * turning the index into a string.
 */
package com.quavetia.app.transfer.bo.trans.app;

public class AppInfo {

    private int index;
    private String sourceDir;
    private String appName;
    private String appPackage;
    private String vName;
    private long vCode;
    private long fileSize;

    /**
     * Fields stay at their defaults (null or 0) until the setters run.
     */
    public AppInfo() {

    }

    /**
     * Returns null for a null info; otherwise returns the index as a decimal string, so an index
     * of 7 gives "7".
     */
    public static String indexString(AppInfo info) {
        if (info == null)
            return null;
        return String.valueOf(info.index);
    }

    final public String getAppName() {
        return appName;
    }

    final public String getAppPackage() {
        return appPackage;
    }

    final public long getFileSize() {
        return fileSize;
    }

    final public int getIndex() {
        return index;
    }

    final public String getSourceDir() {
        return sourceDir;
    }

    final public long getVCode() {
        return vCode;
    }

    final public String getVName() {
        return vName;
    }

    final public void setAppName(String appName) {
        this.appName = appName;
    }

    final public void setAppPackage(String appPackage) {
        this.appPackage = appPackage;
    }

    final public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    final public void setIndex(int index) {
        this.index = index;
    }

    final public void setSourceDir(String sourceDir) {
        this.sourceDir = sourceDir;
    }

    final public void setVCode(long vCode) {
        this.vCode = vCode;
    }

    final public void setVName(String vName) {
        this.vName = vName;
    }
}
