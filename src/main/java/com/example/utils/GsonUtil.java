/*
 * Parses JSON text into an object of the given class through one shared Gson instance.
 */
package com.example.utils;

import com.google.gson.Gson;

public class GsonUtil {

    private static final Gson gson = new Gson();

    public static <T> T json2Bean(String json, Class<T> clazz) {
        return gson.fromJson(json, clazz);
    }
}
