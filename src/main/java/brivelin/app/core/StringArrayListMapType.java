/*
 * Gson type token for a HashMap from String to ArrayList of String.
 */
package brivelin.app.core;

import java.util.ArrayList;
import java.util.HashMap;

class StringArrayListMapType extends com.google.gson.reflect.TypeToken<HashMap<String,
        ArrayList<String>>> {

    public StringArrayListMapType() {
    }
}
