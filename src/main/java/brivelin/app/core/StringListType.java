/*
 * Captures ArrayList<String> as a Gson TypeToken for deserializing generic string lists.
 */
package brivelin.app.core;

import java.util.ArrayList;

class StringListType extends com.google.gson.reflect.TypeToken<ArrayList<String>> {
    public StringListType() {
    }
}
