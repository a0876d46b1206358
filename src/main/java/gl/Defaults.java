/*
 * Holds one shared instance each of PrimaryDefault and SecondaryDefault.
 */
package gl;

public abstract class Defaults
{
    public static final PrimaryDefault primary = new PrimaryDefault();
    public static final SecondaryDefault secondary = new SecondaryDefault();
}
