// Stand-in (compile only, no behaviour) for Crashlytics' Settings; only code that no job reaches calls it.
package app.settings;

/**
 * Holds no fields, unlike Crashlytics' Settings, which carries the parsed settings values.
 */
public class Settings {
}
