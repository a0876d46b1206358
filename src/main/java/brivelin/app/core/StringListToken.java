/*
 * Captures the generic type ArrayList<String> so Gson can deserialize string lists with their
 * element type.
 */
package brivelin.app.core;

import java.util.ArrayList;

class StringListToken extends com.google.gson.reflect.TypeToken<ArrayList<String>> {
    public StringListToken() {
    }
}
