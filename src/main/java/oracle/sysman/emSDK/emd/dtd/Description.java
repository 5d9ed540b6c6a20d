/*
 * Holds one localized text element: an NLSID attribute, which init requires to be non-empty, and
 * text contents set afterwards, printed back as start tag, character data and end tag.
 */
package oracle.sysman.emSDK.emd.dtd;

import oracle.sysman.emSDK.xml.XmlParseable;
import oracle.sysman.emSDK.xml.XmlPrintWriter;
import oracle.sysman.emSDK.xml.XmlPrintable;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class Description implements XmlPrintable, XmlParseable
{ 
   static final String TAGNAME     = "Description";
   private static final String ATTR_NLSID = "NLSID";
   private String m_nlsId      = null;
  private String m_contents   = null;

  public Description()
  {
  }

  public Description(String nlsId)
  {
    m_nlsId = nlsId;
  }

  public void init(Attributes atts) throws SAXException
  {
    m_nlsId = atts.getValue(ATTR_NLSID);
    // Both a missing and an empty NLSID are rejected.
    if( m_nlsId == null || m_nlsId.equals(""))
      throw new SAXException("Invalid value for NLSID in Description");
  }

  public String getNlsId()
  {
    return m_nlsId;
  }

  public void setContents(String text)
  {
    m_contents = text;
  }

  public String getContents()
  {
    return m_contents;
  }

  /**
   * No indent is printed before the start tag here.
   */
  public void printXml(XmlPrintWriter out)
  {
    out.print('<');
    out.print(TAGNAME);
    out.printAttr(ATTR_NLSID, m_nlsId);
    out.print('>');
    out.printPCData( m_contents );
    out.endTag(TAGNAME);
  }
}
