/*
 * Carries the upload manager's status as a set of name/value Properties. Pairs arrive one at a
 * time through addNVProperty, and callers read the whole set through getProperties.
 * writeResponseXml writes each pair back out as an NVProperty inside an UploadManagerStatusRes
 * element.
 */
package oracle.sysman.emSDK.emd.comm;

import java.util.Enumeration;
import java.util.Properties;

import oracle.sysman.emSDK.xml.XmlPrintWriter;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Upload manager status response
 *
 * 
 */
class UploadManagerStatusRes extends Response
{
  public final static String TAGNAME = "UploadManagerStatusRes";

  /*============================================================================*/
  private Properties m_properties = new Properties();

  /*============================================================================*/
  public UploadManagerStatusRes()
  {
    super(37);
  }

  /*============================================================================*/
  public Properties getProperties()
  {
    // Returns the live Properties object, so changes a caller makes show up in later output.
    return m_properties;
  }

  /*============================================================================*/
  public void init(Attributes attrs) throws SAXException
  {
    // Nothing to do
  }

  /*============================================================================*/
  public void addNVProperty(NVProperty np)
  {
    String name = np.getName();
    String value = np.getValue();
    // Drops any pair whose name or value is null. A repeated name replaces the earlier value, so
    // only the last value for each name is kept.
    if (name != null && value != null)
      m_properties.put(name, value);
  }

  /*============================================================================*/
  protected void writeResponseXml(XmlPrintWriter pw)
  {
    // Properties is a Hashtable, so the keys come out in hash order, not in the order they were
    // added.
    Enumeration names = m_properties.keys();
    pw.beginTag(TAGNAME);

    while (names.hasMoreElements())
    {
      String name = (String)names.nextElement();
      String value = (String)m_properties.get(name);

      NVProperty np = new NVProperty(name, value, false);
      pw.printXml(np);
    }
    pw.endTag(TAGNAME);
  }

}
