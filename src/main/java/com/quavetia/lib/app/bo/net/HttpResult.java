/*
 * Generic response envelope with an int code, a message and a typed data payload; sid has no
 * getter.
 */
package com.quavetia.lib.app.bo.net;

public class HttpResult<T> {

    private int code;
    private String msg;
    private T data;
    private long sid;

    public final int getCode() {
        return code;
    }

    public final T getData() {
        return data;
    }

    public final String getMsg() {
        return msg;
    }

}
