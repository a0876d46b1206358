package brivelin.app.core;

import java.util.HashMap;

class StringMapType extends sc.a_2<HashMap<String, String>> {

    public StringMapType() {
    }
}
