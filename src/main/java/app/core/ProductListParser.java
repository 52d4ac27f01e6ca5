/*
 * Each call makes a new Gson and maps the JSON text onto the given class; malformed text throws
 * JsonSyntaxException.
 */
package app.core;

import com.google.gson.Gson;

/** Reads the JSON of the "products" extra; an empty text gives null. */
public final class ProductListParser {
    public <T> T parse(String json, Class<T> type) {
        return new Gson().fromJson(json, type);
    }
}
