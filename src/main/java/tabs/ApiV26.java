// Stand-in (compile only) for androidx.core's package-private
// AccessibilityNodeProviderCompat.AccessibilityNodeProviderApi26, which DelegateHolder's kind 12 holds.
package tabs;

public class ApiV26 {
    public final Object compat;

    public ApiV26(Object compat) {
        this.compat = compat;
    }
}
