package com.lanvomex.framework.utils;

import com.google.gson.Gson;

/**
 * Serialises an object's fields to JSON; null fields are left out.
 */
public class ReflectUtils {

    private static final Gson GSON = new Gson();

    public static String toJson(Object object) {
        return GSON.toJson(object);
    }
}
