/*
 * Holds a By element's NAME and COLUMN_NAME, read from SAX attributes and written back as a
 * self-closing tag.
 */
package oracle.sysman.emSDK.emd.dtd;

import oracle.sysman.emSDK.xml.XmlParseable;
import oracle.sysman.emSDK.xml.XmlPrintWriter;
import oracle.sysman.emSDK.xml.XmlPrintable;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Represents the &lt;By&gt;
 */

public class By implements XmlPrintable, XmlParseable
{
  /** The tag name of this element */
  final static String TAGNAME = "By";

  // Attribute Keys
  private final static String ATTR_NAME = "NAME";
  private final static String ATTR_COLUMN_NAME = "COLUMN_NAME";

  private String m_name = null;
  private String m_columnName = null;

  public void init(Attributes attribs) throws SAXException
  {
    m_name = attribs.getValue(ATTR_NAME);
    // NAME is required; a missing or empty value throws SAXException.
    if (null == m_name || m_name.equals(""))
      throw new SAXException("By given null attribute value for " + ATTR_NAME);

    m_columnName = attribs.getValue(ATTR_COLUMN_NAME);
    // COLUMN_NAME defaults to NAME, e.g. NAME="cpu" with no COLUMN_NAME yields column "cpu". After
    // a successful init, printXml therefore writes both attributes with values.
    if (null == m_columnName || m_columnName.equals(""))
      m_columnName = m_name;
  }

  public void printXml(XmlPrintWriter pw)
  {
    pw.printIndent();
    pw.print('<');
    pw.print(TAGNAME);
    pw.printAttr(ATTR_NAME, m_name);
    pw.printAttr(ATTR_COLUMN_NAME, m_columnName);
    pw.println("/>");
  }
}
