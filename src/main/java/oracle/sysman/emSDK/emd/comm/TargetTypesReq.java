/*
 * Builds the request that asks for the available target types; the request carries no attributes
 * and no body. The constructor passes the constant 1 to Request, and writeReqXml writes the
 * element as the single self-closing line "<GetTTReq/>", with a line end after it.
 */
package oracle.sysman.emSDK.emd.comm;

import oracle.sysman.emSDK.xml.XmlPrintWriter;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Get target types
 *
 * 
 */
class TargetTypesReq extends Request
{
  public final static String TAGNAME = "GetTTReq";

  /*============================================================================*/
  public TargetTypesReq()
  {
    super(1);
  }

  /*============================================================================*/
  public void init(Attributes attrs) throws SAXException
  {
  }

  /*============================================================================*/
  protected void writeReqXml(XmlPrintWriter pw)
  {
    pw.print('<');
    pw.print(TAGNAME);
    pw.println("/>");
  }

}
