/*
 * Second Gson type token for the same String-to-String HashMap type.
 */
package brivelin.app.core;

import java.util.HashMap;

class RequestHeadersTypeAlt extends com.google.gson.reflect.TypeToken<HashMap<String, String>> 
{
	public RequestHeadersTypeAlt()
	{
	}
}
