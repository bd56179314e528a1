/*
 * Holds one Gson instance shared through the static field common.
 */
package com.quavetia.app.base.utils;

import com.google.gson.Gson;

/**
 * Shared Gson instance.
 */
public class GsonUtil {

    public static final Gson common = new Gson();
}
