/*
 * Describes an available update: download url, md5 string, data size, version name and code, a
 * publish comment, and an int flag that stays 0 when no value is set. Every field is read-only
 * through getters.
 */
package com.quavetia.lib.app.bo.app;

public class UpdateData {

    private String url;
    private String md5;
    private long dataSize;
    private int flag = 0;
    private String verName;
    private long verCode;
    private String pubComment;

    public final long getDataSize() {
        return dataSize;
    }

    public final int getFlag() {
        return flag;
    }

    public final String getMd5() {
        return md5;
    }

    public final String getPubComment() {
        return pubComment;
    }

    public final String getUrl() {
        return url;
    }

    public final long getVerCode() {
        return verCode;
    }

    public final String getVerName() {
        return verName;
    }

}
