package brivelin.app.core;

import java.util.ArrayList;

/**
 * The subclass keeps ArrayList<String> in its generic superclass, which reflection can read at run
 * time.
 */
class StringListToken extends sc.a_2<ArrayList<String>> {
    public StringListToken() {
    }
}
