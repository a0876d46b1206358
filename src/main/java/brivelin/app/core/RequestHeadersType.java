/*
 * Gson type token for a HashMap of String header names to String values.
 */
package brivelin.app.core;

import java.util.HashMap;

class RequestHeadersType extends com.google.gson.reflect.TypeToken<HashMap<String, String>> 
{
	public RequestHeadersType()
	{
	}
}
