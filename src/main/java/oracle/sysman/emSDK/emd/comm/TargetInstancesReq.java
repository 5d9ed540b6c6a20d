package oracle.sysman.emSDK.emd.comm;

import oracle.sysman.emSDK.xml.XmlPrintWriter;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/******************************************************************
 * Class Derived from class Request, represents the
 * "GetTIReq" XML element
 * <p>
 * GetTIReq
 *   TARGET_TYPE CDATA #REQUIRED
 *****************************************************************/
class TargetInstancesReq extends Request 
{
  public static final String TAGNAME = "GetTIReq";

  private static final String ATTR_TTYPE = "TARGET_TYPE";
  private String m_targetType = null;

  public TargetInstancesReq()
  {
    super(2);
  }

  /**
   * Constructor for class TargetInstancesReq
   * @param ttype Type of target instances to get
   * @see TargetInstancesResp
   */
  public TargetInstancesReq(String ttype)
  {
    // Unlike init, this does not check ttype, so a request can be built with a null or empty type.
    this();
    m_targetType = ttype;
  }

  public void init(Attributes attributes) throws SAXException 
  {
    m_targetType = attributes.getValue(ATTR_TTYPE);
    // TARGET_TYPE is required, and an empty value is rejected the same as a missing one.
    if ((m_targetType == null) || m_targetType.equals(""))
      throw new SAXException("Invalid value for TARGET_TYPE in GetTIReq");
  }

  /**
   * Use this method to get the target type of this message
   * @return The type of target instances returned by this
   *         request
   */
  public String getTargetType()
  {
    return m_targetType;
  }

  /**
   * Writes the XML element of this request.
   */
  @Override
protected void writeReqXml(XmlPrintWriter out)
  {
    out.print('<');
    out.print(TAGNAME);
    out.printAttr(ATTR_TTYPE, m_targetType);
    // Writes a self-closed element whose only attribute is TARGET_TYPE, the one init reads back.
    out.println("/>");
  }

}
