// Stand-in (compile only, no behaviour) for Crashlytics' SettingsJsonTransform; not served.
package app.settings;

import org.json.JSONException;
import org.json.JSONObject;

import app.crash.ServiceCallback;

public interface SettingsParser {
    Settings parse(ServiceCallback clock, JSONObject json) throws JSONException;
}
