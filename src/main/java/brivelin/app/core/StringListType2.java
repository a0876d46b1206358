/*
 * Gson type token for deserializing a List of String values.
 */
package brivelin.app.core;

import java.util.List;

class StringListType2 extends com.google.gson.reflect.TypeToken<List<String>> {

  public StringListType2() {
  }
}
