// Stand-in (compile only, no behaviour) for Crashlytics' SettingsJsonTransform; only code that no job reaches calls it.
package app.settings;

import org.json.JSONException;
import org.json.JSONObject;

import app.crash.ServiceCallback;

public interface SettingsParser {
    Settings parse(ServiceCallback clock, JSONObject json) throws JSONException;
}
