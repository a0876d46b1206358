package brivelin.app.core;

import java.util.HashMap;

/**
 * Fixes the type argument HashMap<String, String>; mode 0 of HttpTask decodes its headers string
 * with it.
 */
class RequestHeadersType extends typeinfo.TypeCapture<HashMap<String, String>> 
{
	public RequestHeadersType()
	{
	}
}
