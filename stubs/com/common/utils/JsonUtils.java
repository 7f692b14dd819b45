// Stand-in for the com.common library (not served by any registry), written from its callers.
package com.common.utils;

import com.google.gson.Gson;

/**
 * JSON through gson. fromJson throws gson's JsonSyntaxException on a malformed string.
 */
public class JsonUtils {
    private static final Gson GSON = new Gson();

    private JsonUtils() {
    }

    public static String toJson(Object object) {
        return GSON.toJson(object);
    }

    public static <T> T fromJson(String json, Class<T> clazz) {
        return GSON.fromJson(json, clazz);
    }
}
