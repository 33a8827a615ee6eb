/*
 * Holds a single Gson instance with default settings, shared by every caller.
 */
package com.lanvomex.mmplanet.utils;

import com.google.gson.Gson;

public class GsonUtils {

    private static final Gson sGson = new Gson();

    public static Gson gson() {
        return sGson;
    }
}
