package oracle.sysman.emSDK.emd.comm;

import oracle.sysman.emSDK.xml.XmlPrintWriter;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * A <code>PipedRemoteOpsResp</code> carries the remote operation error,
 * if any, of a piped remote operations request.
 *
 * @see PipedRemoteOpsReq
 */

class PipedRemoteOpsResp extends Response
{

//
// Tag-related constants.
//

  static final public String TAGNAME = "PipedRemoteOpsRes";

//
// Member data.
//

  private RemoteOperationException m_exception = null;

//
// Construction
//

  public PipedRemoteOpsResp()
  {
    // Request type matching PipedRemoteOpsReq.
    super(12);
  }

  public PipedRemoteOpsResp(RemoteOperationException e)
  {
    this();
    setRemoteOperationException(e);
  }

  public void init(Attributes attrs)
         throws SAXException
  {
  }

//
// Access methods.
//

  //
  // RemoteOperationError-related methods.
  //

  void setRemoteOperationException(RemoteOperationException e)
  {
    // Null, the default, means no remote operation error is carried.
    m_exception = e;
  }

  RemoteOperationException getRemoteOperationException()
  {
    return m_exception;
  }

  protected void writeResponseXml(XmlPrintWriter xmlPrinter)
  {
    xmlPrinter.beginTag(TAGNAME);
      // The exception is nested as the only child of PipedRemoteOpsRes.
      xmlPrinter.printXml(m_exception);
    xmlPrinter.endTag(TAGNAME);
  }

}
