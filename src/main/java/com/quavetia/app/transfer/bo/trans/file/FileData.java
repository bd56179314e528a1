/*
 * Holds one file entry's index, name, path, size and URI, plus a visibility flag, through plain
 * getters and setters that do no checks.
 */
package com.quavetia.app.transfer.bo.trans.file;

public class FileData {

    /**
     * Visibility is stored inverted, so 0 means visible and 1 means hidden; a new instance holds 0
     * and so starts visible.
     */
    private int hidden;
    private int index;
    // 文件名称
    private String name;
    // 路径
    private String path;
    // 大小
    private long size;
    private String uri;

    /**
     * Decimal text of index, so an index of 7 gives "7".
     */
    public final String getIndexString() {
        return String.valueOf(index);
    }

    public final int getIndex() {
        return index;
    }

    public final String getName() {
        return name;
    }

    public final String getPath() {
        return path;
    }

    public final long getSize() {
        return size;
    }

    public final String getUri() {
        return uri;
    }

    public final boolean isVisible() {
        return hidden == 0;
    }

    public final void setVisible(boolean flag) {
        hidden = flag ? 0 : 1;
    }

    public final void setIndex(int index) {
        this.index = index;
    }

    public final void setName(String name) {
        this.name = name;
    }

    public final void setPath(String path) {
        this.path = path;
    }

    public final void setSize(long size) {
        this.size = size;
    }


    public final void setUri(String uri) {
        this.uri = uri;
    }

}
