/*
 * Holds a target type name and an optional display name, filled by a constructor or by init from
 * parsed TYPE_NAME and DISPLAY_NAME attributes, and written back as a self-closing TargetType
 * element.
 */
package oracle.sysman.emSDK.emd.comm;

import oracle.sysman.emSDK.xml.XmlParseable;
import oracle.sysman.emSDK.xml.XmlPrintWriter;
import oracle.sysman.emSDK.xml.XmlPrintable;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**********************************************************************
 * TargetType - simple class holding only the target type name
 * and display name.
 ***********************************************************************/
public class TargetType implements XmlPrintable, XmlParseable 
{
  public static final String TAGNAME = "TargetType";

  //attribute names
  private static final String ATTR_TNAME = "TYPE_NAME";
  private static final String ATTR_DNAME = "DISPLAY_NAME";

  private String m_typeName = null;
  private String m_displayName = null;

  public TargetType()
  {}

  public TargetType(String typeName)
  {
    m_typeName = typeName;
  }

  public TargetType(String typeName, String displayName)
  {
    m_typeName = typeName;
    m_displayName = displayName;
  }
  
  public void init(Attributes attributes) throws SAXException 
  {

    m_typeName = attributes.getValue(ATTR_TNAME);
    m_displayName = attributes.getValue(ATTR_DNAME);

    // Only TYPE_NAME is required; DISPLAY_NAME may be absent, which leaves the field null.
    if ((m_typeName == null) || m_typeName.equals(""))
      throw new SAXException("Invalid value for TYPE_NAME in TargetType");

  }

  public String getTypeName()
  {
    return m_typeName;
  }

  //falls back to the type name when no display name is set
  public String getDisplayName()
  {
    // A type built as TargetType("host") therefore reports "host" for both names, while printXml
    // still writes the display name field as stored.
    return (m_displayName != null ? m_displayName : m_typeName);
  }

  public void printXml(XmlPrintWriter out)
  {
    out.print('<');
    out.print(TAGNAME);
    out.printAttr(ATTR_TNAME, m_typeName);
    out.printAttr(ATTR_DNAME, m_displayName);
    out.println("/>");
  }
}
