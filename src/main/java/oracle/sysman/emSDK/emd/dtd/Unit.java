/*
 * Represents a unit element with a required NLSID attribute and text content. init reads only the
 * attribute, so the text has to be supplied separately through setContents before printXml writes
 * it between the tags.
 */
package oracle.sysman.emSDK.emd.dtd;

import oracle.sysman.emSDK.xml.XmlParseable;
import oracle.sysman.emSDK.xml.XmlPrintWriter;
import oracle.sysman.emSDK.xml.XmlPrintable;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class Unit implements XmlPrintable, XmlParseable
{
  // XML tag name for this class
  static final String TAGNAME = "Unit";

  private static final String ATTR_NLSID = "NLSID";

  private String m_nlsId = null;
  private String m_contents = null;

  public Unit()
  {
     // No-Op
  }

  public Unit(String nlsId)
  {
    m_nlsId = nlsId;
  }

  public void init(Attributes attrs) throws SAXException
  {
    // A missing or empty NLSID is rejected with a SAXException.
    m_nlsId = attrs.getValue(ATTR_NLSID);

    if ((m_nlsId == null) || (m_nlsId.equals("")))
    {
      throw new SAXException("Invalid value for "+ATTR_NLSID+" in "+TAGNAME);
    }
  }

  public String getNlsId()
  {
    return m_nlsId;
  }
  
  /**
   * Not filled by init; the element's text arrives only through this setter.
   */
  public void setContents(String contents)
  {
    m_contents = contents;
  }

  public String getContents()
  {
    return m_contents;
  }

  public void printXml(XmlPrintWriter xmlout)
  {
    xmlout.print('<');
    xmlout.print(TAGNAME);
    xmlout.printAttr(ATTR_NLSID, m_nlsId);
    xmlout.print('>');

    // The contents are written as character data between the start and end tags.
    xmlout.printPCData(m_contents);
    xmlout.endTag(TAGNAME);
  }
}
