package com.quavetia.app.base.bo.net;

/**
 * Data the backend signed: the payload and its signature.
 */
public class SafeData<T> {
    private T data;
    private String sign;

    public T getData() {
        return data;
    }

    public String getSign() {
        return sign;
    }
}
