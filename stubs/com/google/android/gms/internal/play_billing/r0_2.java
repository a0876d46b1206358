// Stand-in for a Play Billing library internal under a minified name, com.google.android.gms.internal.play_billing.r0_2:
// the string and error helpers that the minifier filed there (the code calls them in live paths).
package com.google.android.gms.internal.play_billing;

import java.util.List;

public final class r0_2 {
    private r0_2() {
    }

    /** The error thrown where a list holds an element of a type that no longer exists. */
    public static RuntimeException l(int index, List list) {
        return new IllegalStateException("Unexpected element at " + index + ": " + list.get(index));
    }

    /** prefix followed by value, e.g. n(5, "size: ") = "size: 5". */
    public static String n(int value, String prefix) {
        return prefix + value;
    }

    /** The three strings joined. */
    public static String q(String first, String second, String third) {
        return first + second + third;
    }

    /** sb with the three strings appended, as a string. */
    public static String u(StringBuilder sb, String first, String second, String third) {
        return sb.append(first).append(second).append(third).toString();
    }
}
