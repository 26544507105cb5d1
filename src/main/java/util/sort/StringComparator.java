/*
 * Orders Strings by String.compareTo; a non-String argument throws ClassCastException, and a null
 * one throws NullPointerException.
 */
package util.sort;

import java.util.Comparator;

/**
 * 字符比较工具类
 */
public class StringComparator implements Comparator {

  @Override
  public int compare(Object a, Object b) {
    String first = (String) a;
    String second = (String) b;
    return first.compareTo(second);
  }
}
