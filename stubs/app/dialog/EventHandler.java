// Stand-in (compile only, no behaviour) for the measurement SDK interface that FolderActionHandler
// implements beside its app roles (its isDebugLoggable role); nothing in the app calls it.
package app.dialog;

public interface EventHandler {
}
