/*
 * Checks TargetMetadataHandler.parseMetadata. A metadata resource must print back identical to its
 * file. A RAW metric whose TableDescriptor lacks TABLE_NAME is rejected with a SAXException that
 * names the attribute.
 */
package oracle.sysman.emSDK.emd.dtd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;

import oracle.sysman.emSDK.xml.XmlPrintWriter;

import org.junit.Test;
import org.xml.sax.SAXException;

public class TargetMetadataHandlerTest
{
  @Test
  public void parsesMetadataAndPrintsItBack() throws Exception
  {
    File f = TargetsHandlerTest.res("host.xml");
    TargetMetadata md = TargetMetadataHandler.parseMetadata(new FileInputStream(f));
    assertEquals(new String(Files.readAllBytes(f.toPath()), "UTF-8"), XmlPrintWriter.getXmlStr(md));
  }

  @Test
  public void rawMetricNeedsTableName() throws Exception
  {
    // The TableDescriptor is present but empty, so the missing TABLE_NAME is the only thing that
    // can cause the rejection.
    String xml = "<TargetMetadata TYPE=\"host\"><Metric NAME=\"m\" TYPE=\"RAW\">"
      + "<TableDescriptor/></Metric></TargetMetadata>";
    try {
      TargetMetadataHandler.parseMetadata(new ByteArrayInputStream(xml.getBytes("UTF-8")));
      fail("RAW metric without TABLE_NAME accepted");
    }
    catch (SAXException e) {
      assertTrue(e.getMessage(), e.getMessage().contains("TABLE_NAME"));
    }
  }
}
