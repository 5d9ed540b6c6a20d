package oracle.sysman.emSDK.xml;

/**
 *  An object that can print itself as XML.
 */
public interface XmlPrintable
{
  /**
   * Writes the whole element, children included.
   */
  public void printXml(XmlPrintWriter out);
}
