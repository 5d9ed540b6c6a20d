package oracle.sysman.emSDK.emd.comm;

import oracle.sysman.emSDK.xml.XmlPrintWriter;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 *  Upload request.
 *
 * 
 */
class UploadReq extends Request
{
  /**
   * Tag of the upload request, which carries no attributes or child content.
   */
  public final static String TAGNAME = "UploadReq";

  /*============================================================================*/
  public UploadReq()
  {
    // Passes the constant 8 to the Request constructor.
    super(8);
  }

  /*============================================================================*/
  public void init(Attributes attrs) throws SAXException
  {
    // Unused
  }

  /*============================================================================*/
  protected void writeReqXml(XmlPrintWriter pw)
  {
    // Emits the element through a begin tag and a matching end tag with nothing between them.
    pw.beginTag(TAGNAME);
    pw.endTag(TAGNAME);
  }
}
