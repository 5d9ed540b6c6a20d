/*
 * Represents a named union of tables: init reads the required NAME and the DISTINCT flag from the
 * start tag, tables are appended in parse order through addTable, and printXml writes the
 * attributes followed by each table.
 */
package oracle.sysman.emSDK.emd.dtd;

import java.util.Vector;

import oracle.sysman.emSDK.xml.XmlParseable;
import oracle.sysman.emSDK.xml.XmlPrintWriter;
import oracle.sysman.emSDK.xml.XmlPrintable;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class Union implements XmlPrintable, XmlParseable
{
  // XML tag name for this class
  static final String TAGNAME = "Union";

  private static final String ATTR_NAME     = "NAME";
  private static final String ATTR_DISTINCT = "DISTINCT";

  private String  m_name     = null;
  private boolean m_distinct = false;
  private Vector  m_tables   = new Vector();

  public Union()
  {
    // no-op
  }

  public void init(Attributes attrs) throws SAXException
  {
    // NAME is required; a missing or empty value ends the parse of this element with a
    // SAXException.
    m_name = attrs.getValue(ATTR_NAME);

    if ((m_name == null) || (m_name.equals("")))
    {
      throw new SAXException("Union given null attribute value for " + ATTR_NAME);
    }

    // DISTINCT is true only for a value equal to "true" in any case; a missing or other value
    // gives false.
    m_distinct = Boolean.valueOf(attrs.getValue(ATTR_DISTINCT)).booleanValue();
  }

  public void addTable(Table table)
  {
    m_tables.add(table);
  }

  public void printXml(XmlPrintWriter xmlout)
  {
    xmlout.print('<');
    xmlout.print(TAGNAME);
    xmlout.printAttr(ATTR_NAME, m_name);
    xmlout.printAttr(ATTR_DISTINCT, m_distinct, false);
    xmlout.println(">");

    // Tables are printed in the order they were added.
    xmlout.printXml(m_tables);

    xmlout.endTag(TAGNAME);
  }
}
