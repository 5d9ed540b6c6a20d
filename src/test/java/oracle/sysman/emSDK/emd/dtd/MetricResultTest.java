/*
 * Builds a two-row table MetricResult, prints it, and parses the text back with
 * MetricResultHandler. The test then checks that number formatting, escaping and the compute time
 * survive, and that the parsed result prints exactly as the original did.
 */
package oracle.sysman.emSDK.emd.dtd;

import static org.junit.Assert.assertEquals;

import java.io.StringReader;

import oracle.sysman.emSDK.xml.XmlUtil;

import org.junit.Test;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class MetricResultTest
{
  @Test
  public void printedResultParsesBack() throws Exception
  {
    TypeHeader th = new TypeHeader();
    th.addColType(new ColType("cpu", "STRING"));
    th.addColType(new ColType("cpuUtil", "NUMBER"));
    MetricResult mr = new MetricResult(Metric.TYPEID_TABLE, th, null, null);
    ValueRow row = mr.addValueRow(2);
    row.setValue("cpu", "cpu0");
    // The float 12.5 is stored and read back as the text "12.5".
    row.setValue("cpuUtil", 12.5f);
    row = mr.addValueRow(2);
    // The < and & must be escaped when printed and restored when parsed.
    row.setValue("cpu", "a<b & c");
    String xml = mr.toString();

    MetricResultHandler h = new MetricResultHandler();
    XMLReader reader = XmlUtil.createrXMLReader();
    reader.setContentHandler(h);
    reader.parse(new InputSource(new StringReader(xml)));
    MetricResult back = h.getResult();

    assertEquals(2, back.getValueRows().size());
    assertEquals("12.5", ((ValueRow)back.getValueRows().elementAt(0)).getValue("cpuUtil"));
    assertEquals("a<b & c", ((ValueRow)back.getValueRows().elementAt(1)).getValue("cpu"));
    // Both times are integer-divided by 1000, so only whole seconds are compared.
    assertEquals(mr.getComputeTime() / 1000, back.getComputeTime() / 1000);
    // the first cell read first must not replace the table when printed
    assertEquals("cpu0", back.getValue().getContents());
    // Printing the parsed copy must reproduce the original text exactly.
    assertEquals(xml, back.toString());
  }
}
