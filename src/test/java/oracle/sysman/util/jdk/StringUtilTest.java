/*
 * Tests StringUtil's number patterns in two ways: through its main, run in a child JVM by RunMain
 * so that only stdout is compared, and through matchNumber directly. Malformed patterns are
 * checked for which exception they raise, and substituteValues is checked for its %% escape.
 */
package oracle.sysman.util.jdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.text.ParseException;
import java.util.HashMap;

import org.junit.Test;

public class StringUtilTest
{
  @Test
  public void mainTellsMatchAndMiss() throws Exception
  {
    assertEquals("Number matches pattern\n", RunMain.run("", StringUtil.class.getName(), "1..5,7", "3").m_out);
    // 6 falls between the range end 5 and the single 7, so it misses.
    assertEquals("Number does not match pattern\n", RunMain.run("", StringUtil.class.getName(), "1..5,7", "6").m_out);
  }

  @Test
  public void rangesSinglesAndStar() throws Exception
  {
    // Both range bounds are included, and 7 matches as a single.
    for (int n : new int[] {1, 5, 7})
      assertTrue(n + "", StringUtil.matchNumber("1..5,7", n));
    for (int n : new int[] {0, 6, 8})
      assertFalse(n + "", StringUtil.matchNumber("1..5,7", n));
    // The * entry matches any number, here 99.
    assertTrue(StringUtil.matchNumber("2,*", 99));
  }

  @Test
  public void doublePercentIsALiteralPercent()
  {
    assertEquals("load 100%", StringUtil.substituteValues("load 100%%", new HashMap()));
  }

  @Test
  public void badRanges() throws Exception
  {
    // A missing upper bound or a second .. must give java.text.ParseException.
    for (String p : new String[] {"5..", "1..2..3"})
      try
      {
        StringUtil.matchNumber(p, 1);
        // Reached only when no exception was thrown; the pattern becomes the failure message.
        fail(p);
      }
      catch (ParseException e) {}
    // An empty or non-numeric number must give NumberFormatException instead.
    for (String p : new String[] {"..5", "a..3", "x"})
      try
      {
        StringUtil.matchNumber(p, 1);
        fail(p);
      }
      catch (NumberFormatException e) {}
  }
}
