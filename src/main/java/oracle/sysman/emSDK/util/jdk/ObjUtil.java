package oracle.sysman.emSDK.util.jdk;

/**
 *  Object helpers.
 */
public class ObjUtil
{
  /**
   *  Null-safe equality: two nulls are equal.
   */
  public static boolean equals(Object a, Object b)
  {
    // Uses a's equals, so the result follows a's notion of equality.
    return (a == null) ? (b == null) : a.equals(b);
  }
}
