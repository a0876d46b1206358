package brivelin.app.core;

import java.util.List;

class StringListType2 extends sc.a_2<List<String>> {

  public StringListType2() {
  }
}
