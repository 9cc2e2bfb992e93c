package com.telvitix.app.utils;

import com.google.gson.Gson;

/**
 * Gson 转换
 */
public class JsonUtils {

    private static final Gson gson = new Gson();

    /**
     * Returns null when the text is null, empty or cannot be parsed into the class.
     */
    public static <T> T fromJson(String json, Class<T> clazz) {
        try {
            return gson.fromJson(json, clazz);
        } catch (Exception e) {
            return null;
        }
    }

    public static String toJson(Object object) {
        return gson.toJson(object);
    }
}
