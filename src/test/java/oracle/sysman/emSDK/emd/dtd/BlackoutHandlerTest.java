/*
 * Checks BlackoutHandler on a resource file, on a missing file, and nested in a response parsed
 * through MultiHandler. Bad blackouts are left out of the result rather than stopping the parse.
 * The handler gathers one entry per problem, each prefixed with the source line number, in
 * getParseError.
 */
package oracle.sysman.emSDK.emd.dtd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.StringReader;
import java.util.Hashtable;

import oracle.sysman.emSDK.emd.comm.ResponseHandler;
import oracle.sysman.emSDK.xml.MultiHandler;
import oracle.sysman.emSDK.xml.ReaderFactory;

import org.junit.Test;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class BlackoutHandlerTest
{
  @Test
  public void parsesBlackoutsAndReportsBadOnes() throws Exception
  {
    BlackoutHandler h = new BlackoutHandler();
    // Results are looked up by key, and the key "A1" maps to a blackout named "patch", so keys are
    // not always the NAME attribute.
    Hashtable list = h.parse(TargetsHandlerTest.res("blackouts.xml"));

    // "backwards" ends before it starts and the last one has no NAME
    assertEquals(2, list.size());
    Blackout patch = (Blackout)list.get("A1");
    assertEquals("patch", patch.getName());
    assertEquals(2, patch.getTargets().length);
    assertEquals("host", patch.getTargets()[1].getType());
    Schedule weekly = ((Blackout)list.get("weekly")).getSchedules()[0];
    assertEquals(Schedule.DAYOFWEEK, weekly.getScheduleType());
    // A duration of two hours: 2 × 3600 × 1000 = 7,200,000 milliseconds.
    assertEquals(2 * 3600 * 1000L, weekly.getDurationInMilliSecond());
    // The parse error text is also the assertion message, so a failure shows every reported
    // problem.
    assertTrue(h.getParseError(), h.getParseError().contains("17: NAME can't be null"));
  }

  @Test
  public void unreadableFileIsAParseError() throws Exception
  {
    BlackoutHandler h = new BlackoutHandler();
    // A missing file gives an empty table rather than an exception, and the error names the file.
    assertTrue(h.parse(new File("no-such-blackouts.xml")).isEmpty());
    assertTrue(h.getParseError(), h.getParseError().contains("no-such-blackouts.xml"));
  }

  @Test
  public void badBlackoutsInAResponseAreParseErrorsWithTheirLines() throws Exception
  {
    BlackoutHandler h = new BlackoutHandler();
    MultiHandler mh = new MultiHandler();
    // Both handlers share one parse: ResponseHandler takes the EMDResponse wrapper and
    // BlackoutHandler takes the nested Blackout elements.
    mh.registerHandler(new ResponseHandler());
    mh.registerHandler(h);
    XMLReader parser = ReaderFactory.instance().getReader();
    parser.setContentHandler(mh);
    parser.parse(new InputSource(new StringReader("<EMDResponse><GetBlackoutsRes>\n"
      + "<Blackout NAME=\"patch\"/>\n<Blackout DESCRIPTION=\"no name\"/>\n<Blackout NAME=\"patch\"/>\n"
      + "</GetBlackoutsRes></EMDResponse>")));
    assertNotNull(mh.getParsedObject("EMDResponse"));
    // Exact layout: an "Error Parsing" header, then one tab-indented "line: message" entry per
    // problem, each ending in a newline.
    assertEquals("Error Parsing\n\t3: NAME can't be null\n\t4: duplicate blackout name: patch\n",
      h.getParseError());
  }
}
