/*
 * Carries a SetMasterAgentStatusForTgtReq message that names one target by type and name and says
 * whether it is the master, written as one self-closing XML element. init fills it from parsed
 * attributes and requires a non-empty TARGET_TYPE and TARGET_NAME, while the three-argument
 * constructor stores its values unchecked.
 */
package oracle.sysman.emSDK.emd.comm;

import oracle.sysman.emSDK.xml.XmlPrintWriter;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/***********************************************************************
 * Java representation of the SetMasterAgentStatusForTgtReq message,
 * described by the following XML definition:<BR>
 * <PRE>
 * &lt;!ELEMENT SetMasterAgentStatusForTgtReq&gt;
 * ATTLIST (
 *   TARGET_TYPE          CDATA   #REQUIRED
 *   TARGET_NAME          CDATA   #REQUIRED
 *   IS_MASTER            CDATA   #IMPLIED
 * )
 * </PRE>
 *************************************************************************/
class SetMasterAgentStatusForTgtReq extends Request 
{
  public static final String TAGNAME = "SetMasterAgentStatusForTgtReq";

  private static final String ATTR_TTYPE = "TARGET_TYPE";
  private static final String ATTR_TNAME = "TARGET_NAME";
  private static final String ATTR_IS_MASTER = "IS_MASTER";

  private String m_targetType = null;
  private String m_targetName = null;
  private boolean m_isMaster = false;

  public SetMasterAgentStatusForTgtReq()
  {
    super(39);
  }

  public SetMasterAgentStatusForTgtReq(String tt, String tn, boolean ism)
  {
    this();
    m_targetType = tt;
    m_targetName = tn;
    m_isMaster = ism;
  }

  public void init(Attributes attributes) throws SAXException 
  {
    m_targetType = attributes.getValue(ATTR_TTYPE);
    m_targetName = attributes.getValue(ATTR_TNAME);
    // When IS_MASTER is absent the field keeps its current value, which is false for a fresh
    // instance; when present, only a case-insensitive "true" sets it true.
    if (attributes.getValue(ATTR_IS_MASTER) != null)
    {
      m_isMaster = Boolean.valueOf(attributes.getValue(ATTR_IS_MASTER))
                          .booleanValue();
    }

    // Type and name are validated only after both are read, so an exception leaves them assigned.
    if ((m_targetType == null) || m_targetType.equals(""))
      throw new SAXException("Invalid value for TARGET_TYPE in SetMasterAgentStatusForTgtReq");
    if ((m_targetName == null) || m_targetName.equals(""))
      throw new SAXException("Invalid value for TARGET_NAME in SetMasterAgentStatusForTgtReq");
  }

  protected void writeReqXml(XmlPrintWriter out)
  {
    out.print('<');
    out.print(TAGNAME);
    out.printAttr(ATTR_TTYPE, m_targetType);
    out.printAttr(ATTR_TNAME, m_targetName);
    // Writes the flag as "TRUE" or "FALSE", which Boolean.valueOf in init reads back
    // case-insensitively, so a true flag round-trips as true.
    out.printAttr(ATTR_IS_MASTER, (m_isMaster ? "TRUE" : "FALSE"));
    out.println("/>");
  }

}
