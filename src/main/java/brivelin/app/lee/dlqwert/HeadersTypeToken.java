/*
 * Gson type token that reads the headers object into a HashMap of String to String.
 */
package brivelin.app.lee.dlqwert;

import java.util.HashMap;

// parse the headers
class HeadersTypeToken extends com.google.gson.reflect.TypeToken<HashMap<String, String>> {
    public HeadersTypeToken() {}
}
