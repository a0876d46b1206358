/*
 * A single-method callback that receives an install's result code and one untyped value.
 */
package profile;

/** Compile-only: told the result code of a profile install; nothing in the app installs one. */
public interface InstallResultCallback {
    void onInstallResult(int resultCode, Object obj);
}
