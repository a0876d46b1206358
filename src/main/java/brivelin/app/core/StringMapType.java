/*
 * Gson type token for deserializing a HashMap of String to String.
 */
package brivelin.app.core;

import java.util.HashMap;

class StringMapType extends com.google.gson.reflect.TypeToken<HashMap<String, String>> {

    public StringMapType() {
    }
}
