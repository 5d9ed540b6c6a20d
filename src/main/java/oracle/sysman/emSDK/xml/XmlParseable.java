package oracle.sysman.emSDK.xml;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 *  An object that is built from an XML element: the handler creates it and
 *  hands it the element's attributes.
 */
public interface XmlParseable
{
  /**
   * Called with the element's attributes. Throw SAXException to reject invalid values.
   */
  public void init(Attributes atts) throws SAXException;
}
