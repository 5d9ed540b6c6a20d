/*
 * Parses target collection files with CollectionHandler and checks what its boolean constructor
 * argument changes. With true, a collection without a target NAME is accepted; with false, it
 * raises SAXException. A valid resource must print back identical to its file through
 * XmlPrintWriter.getXmlStr. Invalid items and conditions are dropped while the rest of the file
 * still loads.
 */
package oracle.sysman.emSDK.emd.dtd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import java.io.File;
import java.nio.file.Files;

import oracle.sysman.emSDK.xml.XmlPrintWriter;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.xml.sax.SAXException;

public class CollectionHandlerTest
{
  @Rule
  public TemporaryFolder m_tmp = new TemporaryFolder();

  private File write(String xml) throws Exception
  {
    // TemporaryFolder removes the file after each test, so tests never see each other's files.
    File f = m_tmp.newFile();
    Files.write(f.toPath(), xml.getBytes("UTF-8"));
    return f;
  }

  @Test
  public void parsesCollectionAndPrintsItBack() throws Exception
  {
    File f = TargetsHandlerTest.res("collection.xml");
    TargetCollection tc = new CollectionHandler(false).parseXMLFile(f);

    assertEquals("host", tc.getTargetType());
    CollectionItem item = (CollectionItem)tc.getColls().elementAt(0);
    assertEquals(Schedule.INTERVAL, item.getSchedule().getScheduleType());
    // The next run after time 1000 is 1000 + 300000, i.e. one interval of 300,000 ms (five
    // minutes) after the last run.
    assertEquals(1000 + 300000, item.getSchedule().getNextTime(1000));
    Condition c = (Condition)item.getMetricColl("Load").getConditions().elementAt(0);
    assertEquals("95", c.getCritical());
    assertEquals(2, c.getOccurrence());
    // The printed form must match the file byte for byte after UTF-8 decoding.
    assertEquals(new String(Files.readAllBytes(f.toPath()), "UTF-8"), XmlPrintWriter.getXmlStr(tc));
  }

  @Test
  public void badItemsAndConditionsAreDropped() throws Exception
  {
    // Item a has INTERVAL 0 and is dropped whole; item b keeps itself but loses its condition with
    // the unknown operator ABOUT.
    File f = write("<TargetCollection TYPE=\"host\">"
      + "<CollectionItem NAME=\"a\"><Schedule><IntervalSchedule INTERVAL=\"0\"/></Schedule></CollectionItem>"
      + "<CollectionItem NAME=\"b\"><Condition CRITICAL=\"1\" OPERATOR=\"ABOUT\"/></CollectionItem>"
      + "</TargetCollection>");
    TargetCollection tc = new CollectionHandler(true).parseXMLFile(f);

    assertEquals(1, tc.getColls().size());
    CollectionItem b = (CollectionItem)tc.getColls().elementAt(0);
    assertEquals("b", b.getCollName());
    // With its only condition dropped, b's metric collection holds null rather than an empty list.
    assertNull(b.getMetricColl("b").getConditions());
  }

  @Test
  public void instanceCollectionNeedsTargetName() throws Exception
  {
    File f = write("<TargetCollection TYPE=\"host\"/>");
    // The same NAME-less file is accepted with true and refused with false.
    assertEquals("host", new CollectionHandler(true).parseXMLFile(f).getTargetType());
    try {
      new CollectionHandler(false).parseXMLFile(f);
      fail("instance collection without NAME accepted");
    }
    catch (SAXException expected) {
    }
  }
}
