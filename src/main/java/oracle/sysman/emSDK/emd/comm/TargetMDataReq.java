package oracle.sysman.emSDK.emd.comm;

import oracle.sysman.emSDK.xml.XmlPrintWriter;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/******************************************************************
 * Class based on <code>Request</code> representing
 * the <code>GetTMReq</code> request, which is used
 * to get target type metadata information for a
 * particular target instance.
 * <p>
 * <code>GetTMReq</code> is described by the following
 * XML DTD:<br>
 * <pre>
 * &lt;!ELEMENT GetTMReq&gt;
 * ATTLIST (
 *  TARGET_TYPE CDATA #REQUIRED
 *  TARGET_NAME CDATA #REQUIRED
 * )&gt;
 * </pre>
 *****************************************************************/
class TargetMDataReq extends Request 
{
  public static final String TAGNAME = "GetTMReq";

  private static final String ATTR_TTYPE = "TARGET_TYPE";
  private static final String ATTR_TNAME = "TARGET_NAME";

  private String m_targetType = null;
  private String m_targetName = null;
  
  public TargetMDataReq()
  {
    super(3);
  }
  
  /**
   * Construct a <code>TargetMDataReq</code> object
   * @param ttype The target type of the target whose
   *              metadata is to be retrieved
   * @param tname The target name of the target whose
   *              metadata is to be retrieved
   * @see TargetMDataResp
   */
  public TargetMDataReq(String ttype, String tname)
  {
    // No validation happens here; missing or empty values are rejected only by init.
    this();
    m_targetType = ttype;
    m_targetName = tname;
  }

  public void init(Attributes attributes) throws SAXException 
  {
    // Both attributes are read before either is checked, so after a failure the fields still hold
    // what was parsed.
    m_targetType = attributes.getValue(ATTR_TTYPE);
    m_targetName = attributes.getValue(ATTR_TNAME);
    // TARGET_TYPE is checked first, so a message missing both attributes reports only TARGET_TYPE.
    if ((m_targetType == null) || m_targetType.equals(""))
      throw new SAXException("Invalid value for TARGET_TYPE in GetTMReq");
    if ((m_targetName == null) || m_targetName.equals(""))
      throw new SAXException("Invalid value for TARGET_NAME in GetTMReq");
  }

  /**
   * Use this method to get the target type of this message
   * @return The target type of the target whose metadata is
   *         being requested
   */
  public String getTargetType()
  {
    return m_targetType;
  }
  
  /**
   * Use this method to get the target name of this message
   * @return The target name of the target whose metadata is
   *         being requested
   */
  public String getTargetName()
  {
    return m_targetName;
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
    out.printAttr(ATTR_TNAME, m_targetName);
    // Writes a self-closed element with the same two attributes that init reads.
    out.println("/>");
  }
  
}
