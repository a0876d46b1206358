package brivelin.app.core;

import java.util.ArrayList;
import java.util.HashMap;

class StringArrayListMapType extends sc.a_2<HashMap<String,
        ArrayList<String>>> {

    public StringArrayListMapType() {
    }
}
