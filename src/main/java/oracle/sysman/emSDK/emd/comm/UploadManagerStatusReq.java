/*
 * Builds the request that asks for the upload manager's status. It has no attributes to read, and
 * the constructor passes the constant 37 to Request. writeReqXml emits the self-closing element
 * "<UploadManagerStatusReq/>" on one line.
 */
package oracle.sysman.emSDK.emd.comm;

import oracle.sysman.emSDK.xml.XmlPrintWriter;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 *  Get  Upload Manager status request.
 *
 * 
 */
class UploadManagerStatusReq extends Request
{
  public final static String TAGNAME = "UploadManagerStatusReq";

  /*============================================================================*/
  public UploadManagerStatusReq()
  {
    super(37);
  }

  /*============================================================================*/
  public void init(Attributes attrs) throws SAXException
  {
    // Unused
  }

  /*============================================================================*/
  protected void writeReqXml(XmlPrintWriter pw)
  {
    pw.print('<');
    pw.print(TAGNAME);
    pw.println("/>");
  }
}
