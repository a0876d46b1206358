// Stand-in (compile only, no behaviour) for Crashlytics' default settings transform; only code that no job reaches calls it.
package app.fallback;

import org.json.JSONObject;

import app.crash.ServiceCallback;
import app.settings.Settings;
import app.settings.SettingsParser;

public final class FallbackTransform implements SettingsParser {
    public FallbackTransform(int kind) {
    }

    @Override
    public Settings parse(ServiceCallback clock, JSONObject json) {
        // Always throws, unlike Crashlytics' default transform, which builds Settings from the
        // JSON.
        throw new UnsupportedOperationException("stand-in");
    }
}
