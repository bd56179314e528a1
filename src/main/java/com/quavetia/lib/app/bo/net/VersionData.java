/*
 * Pairs a payload of any type with a long version number.
 */
package com.quavetia.lib.app.bo.net;

public class VersionData<T> {

    private long version;
    private T data;

}
