package oracle.sysman.emSDK.emd.comm;

import oracle.sysman.emSDK.xml.XmlPrintWriter;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/** OperationRes is a general response returned to Request types which
  * don't otherwise have fields in the response, or which can return at
  * most just a system error which is general and can apply to all requests.
  * The field OPTYPE indicates which Request the Response is for.
  */
public class OperationResp extends Response
{

//
// Tag-related constants.
//

  static final public String TAGNAME = "OperationRes";
  static final private String ATTR_OPTYPE = "OPTYPE";

//
// Member data.
//

  private OperationException m_error = null;

//
// Construction
//

  public OperationResp()
  {
  }

  /**
   * Creates an OpertionResp with the specified request type (aka OPTYPE).
   */
  public OperationResp(int reqType)
  {
    super(reqType);
  }

  /**
   * Creates an OpertionResp with the specified request type (aka OPTYPE)
   * and system error.
   */
  public OperationResp(int reqType, OperationException error)
  {
    super(reqType);
    m_error = error;
  }

//
// XmlParsable methods.
//

  public void init(Attributes attrs)
         throws SAXException
  {
    // OPTYPE is required. A missing attribute reaches Integer.parseInt(null), which throws
    // NumberFormatException, so it is reported as non-numeric.
    String str = attrs.getValue(ATTR_OPTYPE);
    try
    {
      setReqType(Integer.parseInt(str));
    }
    catch (NumberFormatException nfe)
    {
      throw new SAXException("Invalid non-numeric value for " + ATTR_OPTYPE +
                             " in " + TAGNAME);
    }
  }

//
// Access methods.
//

  //
  // OperationException-related methods.
  //

  public void setError(OperationException e)
  {
    // Replaces any error given at construction.
    m_error = e;
  }

  /**
   * Returns the OperationException of this response.
   */
  public OperationException getError()
  {
    return m_error;
  }

//
// Response implementation.
//

  protected void writeResponseXml(XmlPrintWriter xmlPrinter)
  {
    xmlPrinter.print('<');
    xmlPrinter.print(TAGNAME);
    // OPTYPE is the request type given at construction or parsed by init.
    xmlPrinter.printAttr(ATTR_OPTYPE, getReqType());
    xmlPrinter.println('>');
    // The error is nested as a child element of OperationRes.
    xmlPrinter.printXml(m_error);
    xmlPrinter.endTag(TAGNAME);
  }

}
