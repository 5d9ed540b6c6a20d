/*
 * Parses and prints an AltSkipCondition element, which names a metric and one of its columns. init
 * rejects the element unless METRIC and COLUMN are both present and non-empty. The getters expose
 * the two values, and printXml writes them back out as attributes on a single self-closing
 * element.
 */
package oracle.sysman.emSDK.emd.dtd;

import oracle.sysman.emSDK.xml.XmlParseable;
import oracle.sysman.emSDK.xml.XmlPrintWriter;
import oracle.sysman.emSDK.xml.XmlPrintable;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Alternate skip condition 
 *
 * 
 */
public class AltSkipCondition implements XmlPrintable, XmlParseable
{
  //============================================================================
  // Attributes
  static final String TAGNAME             = "AltSkipCondition";
  private static final String ATTR_METRIC = "METRIC";
  private static final String ATTR_COLUMN = "COLUMN";

  private String m_metric = null;
  private String m_column = null;

  //============================================================================

  /*============================================================================*/
  public void init(Attributes attrs) throws SAXException
  {
    m_metric = attrs.getValue(ATTR_METRIC);
    // A missing or empty METRIC fails here, before COLUMN is read, so m_metric may already be
    // overwritten when the exception leaves.
    if (m_metric == null || m_metric.equals(""))
      throw new SAXException("AltSkipCondition given null attribute value for " + ATTR_METRIC);
    m_column = attrs.getValue(ATTR_COLUMN);
    // COLUMN gets the same check as METRIC, so after a successful init neither field is null or
    // empty.
    if (m_column == null || m_column.equals(""))
      throw new SAXException("AltSkipCondition given null attribute value for " + ATTR_COLUMN);
  }

  /*============================================================================*/
  public String getMetric()
  {
    return m_metric;
  }

  /*============================================================================*/
  public String getColumn()
  {
    return m_column;
  }

  /*============================================================================*/
  public void printXml (XmlPrintWriter pw)
  {
    // printXml writes the indent first, then the tag, then both attributes, and closes the element
    // on the same line.
    pw.printIndent();
    pw.print('<');
    pw.print(TAGNAME);
    pw.printAttr(ATTR_METRIC, m_metric);
    pw.printAttr(ATTR_COLUMN, m_column);
    pw.println("/>");
  }
}
