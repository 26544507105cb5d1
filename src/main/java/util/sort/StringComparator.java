package util.sort;

import java.util.Comparator;

/**
 * 字符比较工具类
 */
public class StringComparator implements Comparator {

  @Override
  public int compare(Object a, Object b) {
    // Non-String arguments throw ClassCastException, and a null first argument throws
    // NullPointerException.
    String A = (String) a;
    String B = (String) b;
    return A.compareTo(B);
  }
}
