// Stand-in (compile only) for androidx.core's package-private
// AccessibilityNodeProviderCompat.AccessibilityNodeProviderApi19, which DelegateHolder's kind 12 holds.
package tabs;

public class Compat {
    public final Object compat;

    public Compat(Object compat) {
        this.compat = compat;
    }
}
