// Stand-in (compile only, no behaviour) for Room's RoomOpenHelper.ValidationResult; Room is not served.
package app.compat;

public final class SchemaValidation {
    public SchemaValidation(String expectedFoundMsg, boolean isValid) {
    }
}
