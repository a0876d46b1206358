package settings;

/** Compile-only: the crash-report settings DelegateAdapter's default then() receives. */
public class AppSettings {
}
