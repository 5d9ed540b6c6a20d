/*
 * Stand-in for Oracle's oracle.bali.share.util.IntegerUtils, written from its
 * one caller here (emSDK.emd.dtd.TypeHeader).
 */
package oracle.bali.share.util;

public class IntegerUtils
{
  public static Integer getInteger(int i)
  {
    return Integer.valueOf(i);
  }
}
