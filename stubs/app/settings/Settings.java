// Stand-in (compile only, no behaviour) for Crashlytics' Settings; not served.
package app.settings;

public class Settings {
}
