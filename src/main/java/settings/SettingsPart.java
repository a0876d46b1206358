// Stand-in (compile only) for a part of the crash-report library's settings data.
package settings;

/**
 * Declares no members; instances differ only by identity.
 */
public class SettingsPart {
}
