/*
 * Checks TargetsHandler. It must parse a targets file and decrypt its encrypted property, then
 * print the targets back identical to that file. It must keep DiscoveryWarning elements alongside
 * the targets and reject a Target with no TYPE. res is shared with the other dtd tests.
 */
package oracle.sysman.emSDK.emd.dtd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.StringReader;
import java.nio.file.Files;
import java.util.Vector;

import oracle.sysman.emSDK.xml.XmlPrintWriter;
import oracle.sysman.emSDK.xml.XmlUtil;

import org.junit.Test;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

public class TargetsHandlerTest
{
  static File res(String name) throws Exception
  {
    // Resolves a name under the /dtd/ classpath folder; going through toURI to File needs the
    // resource to be a plain file, not an entry in a jar.
    return new File(TargetsHandlerTest.class.getResource("/dtd/" + name).toURI());
  }

  /** targets.xml holds "welcome1" encrypted with this key */
  @Test
  public void parsesDecryptsAndPrintsTargetsBack() throws Exception
  {
    // The key is set through a static method before parsing and stays set for later code in the
    // same JVM.
    TargetProperty.setEncryptionKey("test key");
    File f = res("targets.xml");
    Vector v = TargetsHandler.parseTargetsFromStream(new FileInputStream(f));

    assertEquals(2, v.size());
    TargetInstance host = (TargetInstance)v.elementAt(0);
    assertEquals("host1.example.com", host.getName());
    // The property comes back as plain text after decryption.
    assertEquals("welcome1", host.getProperties().getValue("password"));

    Targets all = new Targets();
    for (int i = 0; i < v.size(); i++)
      all.addTarget((TargetInstance)v.elementAt(i));
    // The printed text equals the file, which holds the value encrypted, so the property is
    // printed in encrypted form rather than as the plain value read above.
    assertEquals(new String(Files.readAllBytes(f.toPath()), "UTF-8"), XmlPrintWriter.getXmlStr(all));
  }

  @Test
  public void discoveryWarningsAreKept() throws Exception
  {
    TargetsHandler h = new TargetsHandler();
    XMLReader reader = XmlUtil.createrXMLReader();
    reader.setContentHandler(h);
    // The handler is driven directly instead of through parseTargetsFromStream so that
    // getDiscWarns can be read afterwards.
    reader.parse(new InputSource(new StringReader("<Targets><Target TYPE=\"host\" NAME=\"h1\"/>"
      + "<DiscoveryWarning DISCOVERY_SCRIPT=\"oracledb.pl\">no oratab found</DiscoveryWarning></Targets>")));

    assertEquals(1, h.getTargets().size());
    Vector w = h.getDiscWarns();
    // Checks for null before the size, so a missing list reports "warnings lost" rather than
    // throwing.
    assertTrue("warnings lost", w != null && w.size() == 1);
    DiscoveryWarning dw = (DiscoveryWarning)w.elementAt(0);
    assertEquals("oracledb.pl", dw.getScriptName());
    assertEquals("no oratab found", dw.getWarning());
  }

  @Test
  public void targetWithoutTypeIsRejected() throws Exception
  {
    try {
      TargetsHandler.parseTargetsFromStream(new ByteArrayInputStream(
        "<Targets><Target NAME=\"t1\"/></Targets>".getBytes("UTF-8")));
      fail("no TYPE accepted");
    }
    catch (SAXException e) {
      assertTrue(e.getMessage(), e.getMessage().contains("TYPE"));
    }
  }
}
