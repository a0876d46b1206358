// Stand-in (compile only, no behaviour) for Crashlytics' settings-v3 transform; not served.
package app.crash;

import org.json.JSONObject;

import app.settings.Settings;
import app.settings.SettingsParser;

public final class ServiceCallback implements SettingsParser {
    public ServiceCallback(int kind) {
    }

    @Override
    public Settings parse(ServiceCallback clock, JSONObject json) {
        throw new UnsupportedOperationException("stand-in");
    }
}
