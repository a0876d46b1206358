// Stand-in (compile only, no behaviour) for Room's RoomOpenHelper.ValidationResult; only code that no job reaches calls it.
package app.compat;

public final class SchemaValidation {
    /**
     * Keeps neither argument, unlike Room's ValidationResult, which holds both as fields.
     */
    public SchemaValidation(String expectedFoundMsg, boolean isValid) {
    }
}
