/*
 * Gson type token for HashMap<String, String>, used when parsing request headers.
 */
package brivelin.app.lee.dlqwert;

import java.util.HashMap;

class HeadersTypeToken2 extends com.google.gson.reflect.TypeToken<HashMap<String, String>> {
	public HeadersTypeToken2() {}
}
