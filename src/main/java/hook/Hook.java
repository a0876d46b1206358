// Stand-in (compile only) for the crash-report library's provider interface whose settings data
// DelegateHolder builds.
package hook;

public interface Hook {
    /**
     * Implementations hand back their settings data as an untyped Object.
     */
    Object buildSettingsData();
}
