/*
 * Reply to SetTargetCollectionReq that holds at most one no-such-target error and any number of
 * per-operation errors, then writes them inside a SetTargetCollectionRes element, with the target
 * error first.
 */
package oracle.sysman.emSDK.emd.comm;

import java.util.Vector;

import oracle.sysman.emSDK.xml.XmlPrintWriter;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/******************************************************************
 * Response message to the SetTargetCollectionReq
 * message
 ***********************************************************/
class SetTargetCollectionResp extends Response 
{
  public static final String TAGNAME = "SetTargetCollectionRes";

  private NoSuchTargetException m_nst;
  private Vector m_errors;

  public SetTargetCollectionResp()
  {
    // Passes 22 to Response, the same value SetTargetCollectionReq passes to Request.
    super(22);
    m_nst = null;
    m_errors = new Vector();
  }

  @Override
public void init(Attributes attributes) throws SAXException 
  {}

  public void addOperationError(OperationException error)
  {
    m_errors.addElement(error);
  }

  public void setNoSuchTarget(NoSuchTargetException nst)
  {
    m_nst = nst;
  }

  public NoSuchTargetException getNoSuchTargetError()
  {
    return m_nst;
  }

  /**
   * Returns the live Vector, so elements a caller adds also appear in the written XML.
   */
  public Vector getOperationErrors()
  {
    return m_errors;
  }

  protected void writeResponseXml(XmlPrintWriter out)
  {
    out.beginTag(TAGNAME);
    out.printXml(m_nst);
    out.printXml(m_errors);
    out.endTag(TAGNAME);
  }
}
