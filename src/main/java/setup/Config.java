// Stand-in (compile only) for the crash-report library's holder of seven values that DelegateHolder
// reads (third is the settings directory in kind 6).
package setup;

/**
 * Seven untyped public slots with no logic of their own; readers must cast each value to the type
 * they expect.
 */
public class Config {
    public Object first;
    public Object second;
    public Object third;
    public Object fourth;
    public Object fifth;
    public Object sixth;
    public Object seventh;
}
