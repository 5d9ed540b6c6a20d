/*
 * Checks the text and XML helpers of BaseCommonUtility. main prints each subcomponent of a file.
 * getDocmentStrings splits a text at each occurrence of a start tag. getSubComponents keys the
 * SUBCOMPONENT nodes of a parsed document by the name of their first element.
 */
package oracle.sysman.comm.ecm.trk.hc;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.Hashtable;

import org.junit.Test;
import org.w3c.dom.Node;

public class BaseCommonUtilityTest
{
  @Test
  public void mainPrintsTheSubcomponentsOfAFile() throws Exception
  {
    PrintStream out = System.out;
    ByteArrayOutputStream buf = new ByteArrayOutputStream();
    // System.out is swapped for a buffer and restored in finally, so a failing main cannot leave
    // later output captured.
    System.setOut(new PrintStream(buf, true));
    try
    {
      BaseCommonUtility.main(new String[] {new File(getClass().getResource("/ecm/hardware.xml").toURI()).getPath()});
    }
    finally
    {
      System.setOut(out);
    }
    String[] lines = buf.toString().split("\\R");
    // Sorting makes the check independent of the order in which main prints the subcomponents.
    Arrays.sort(lines);
    assertArrayEquals(new String[] {"CPU : SUBCOMPONENT (1)", "MEMORY : SUBCOMPONENT (1)"}, lines);
  }

  @Test
  public void documentStringsSplitAtEachStartTag()
  {
    String one = "<OS_SOFTWARE><SUBCOMPONENT><A/></SUBCOMPONENT></OS_SOFTWARE>\n";
    String two = "<OS_SOFTWARE><SUBCOMPONENT><B/></SUBCOMPONENT></OS_SOFTWARE>\n";
    assertArrayEquals(new Object[] {one, two}, BaseCommonUtility.getDocmentStrings("<OS_SOFTWARE>", one + two));
    // A text without the tag gives an empty array; an empty text gives null.
    assertEquals(0, BaseCommonUtility.getDocmentStrings("<HARDWARE>", one).length);
    assertNull(BaseCommonUtility.getDocmentStrings("<HARDWARE>", ""));
  }

  @Test
  public void lineFeedsGoWithTheTextUpToTheNextTag() throws Exception
  {
    Hashtable subs = BaseCommonUtility.getSubComponents(BaseCommonUtility.convertToXml(
      "<HARDWARE>\n  <SUBCOMPONENT><CPU>x86\n 64</CPU></SUBCOMPONENT>\n</HARDWARE>"));
    // The CPU element's first text node is x86 alone, without the line feed or what follows it.
    assertEquals("x86", ((Node)subs.get("CPU")).getFirstChild().getTextContent());
  }

  @Test
  public void subcomponentsAreKeyedByTheirFirstElement() throws Exception
  {
    Hashtable subs = BaseCommonUtility.getSubComponents(BaseCommonUtility.convertToXml(
      "<HARDWARE><SUBCOMPONENT><CPU>a</CPU><X/></SUBCOMPONENT><SUBCOMPONENT><CPU>b</CPU></SUBCOMPONENT>"
      + "<SUBCOMPONENT><MEMORY/></SUBCOMPONENT></HARDWARE>"));
    // Three subcomponents give two keys, CPU and MEMORY; X is not a first element, so it adds no
    // key.
    assertEquals(2, subs.size());
    // of two with the same key the last one stays
    assertEquals("b", ((Node)subs.get("CPU")).getTextContent());
  }
}
