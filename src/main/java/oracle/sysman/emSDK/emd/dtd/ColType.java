/*
 * Holds a ColType element's NAME and TYPE, set from a constructor or from SAX attributes. Neither
 * is validated, so either may be null. Both are printed back as a self-closing tag.
 */
package oracle.sysman.emSDK.emd.dtd;

import oracle.sysman.emSDK.xml.XmlParseable;
import oracle.sysman.emSDK.xml.XmlPrintWriter;
import oracle.sysman.emSDK.xml.XmlPrintable;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Represents the &lt;ColType&gt;
 */

public class ColType implements XmlPrintable, XmlParseable
{
  /** The tag name of this element */
  final static String TAGNAME = "ColType";

  // Attribute Keys
  private final static String ATTR_NAME = "NAME";
  private final static String ATTR_TYPE = "TYPE";

  private String m_name = null;
  private String m_type = null;

  public ColType() {}

  public ColType(String name, String type)
  {
    m_name = name;
    m_type = type;
  }

  public void init(Attributes attribs) throws SAXException
  {
    m_name = attribs.getValue(ATTR_NAME);
    m_type = attribs.getValue(ATTR_TYPE);
  }

  public String getName() { return m_name; }
  public String getType() { return m_type; }
  /**
   * Derived on each call by passing the type string to Metric.getTypeId.
   */
  public int    getTypeID() { return Metric.getTypeId(m_type); }
  public boolean nameMatches(String name)
  {
    // A null name never matches, not even a null argument.
    return (m_name != null && m_name.equals(name));
  }

  public void printXml(XmlPrintWriter pw)
  {
    // No indent is printed before the tag.
    pw.print('<');
    pw.print(TAGNAME);
    pw.printAttr(ATTR_NAME, m_name);
    pw.printAttr(ATTR_TYPE, m_type);
    pw.println("/>");
  }
}
