// Stand-in (compile only, no behaviour) for Crashlytics' settings-v3 transform; only code that no job reaches calls it.
package app.crash;

import org.json.JSONObject;

import app.settings.Settings;
import app.settings.SettingsParser;

public final class ServiceCallback implements SettingsParser {
    public ServiceCallback(int kind) {
    }

    @Override
    public Settings parse(ServiceCallback clock, JSONObject json) {
        // Always throws, unlike Crashlytics' settings transform, which builds Settings from the
        // JSON.
        throw new UnsupportedOperationException("stand-in");
    }
}
