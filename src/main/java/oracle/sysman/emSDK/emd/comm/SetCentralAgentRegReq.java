/*
 * Carries a SetCentAgentRegReq message as one self-closing XML element with five attributes. A
 * sender builds it with the five-argument constructor and prints it with writeReqXml, which stores
 * its arguments unchecked. A receiver fills it through init from parsed SAX attributes and reads
 * it back through the getters. Parsing applies defaults for the two flags and rejects a missing or
 * empty product home or product Oracle home.
 */
package oracle.sysman.emSDK.emd.comm;

import oracle.sysman.emSDK.xml.XmlPrintWriter;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/****************************************************************
 * Java representation of the SetCentAgentRegReq
 * message, described by the following XML DTD:<BR>
 * <PRE>&lt;!ELEMENT SetCentAgentRegReq&gt;
 * ATTLIST (
 * PRODUCT_HOME     CDATA  #IMPLIED
 * PRODUCT_ORACLE_HOME  CDATA  #IMPLIED
 * REG904                   CDATA  #IMPLIED
 * REGISTER_AGENT   CDATA  #IMPLIED
 * PRODUCT_ID               CDATA  #IMPLIED
 * )&gt;
 * </PRE></P>
 * 
 *****************************************************************/
class SetCentralAgentRegReq extends Request 
{
  public static final String TAGNAME = "SetCentAgentRegReq";

  //ATTRIBUTES
  public static final String ATTR_PRODUCT_HOME = "PRODUCT_HOME";
  public static final String ATTR_PRODUCT_ORACLE_HOME = "PRODUCT_ORACLE_HOME";
  public static final String ATTR_REG904 = "REG904";
  public static final String ATTR_REGISTER_AGENT = "REGISTER_AGENT";
  public static final String ATTR_PRODUCT_ID = "PRODUCT_ID";

  private String m_prodHome = null;
  private String m_prodID = null;
  private String m_prodOH = null;
  private boolean m_reg904 = false;
  /**
   * Starts true so that a message without REGISTER_AGENT still asks for registration; init keeps
   * this default only when the attribute is absent.
   */
  private boolean m_doReg = true;

  public SetCentralAgentRegReq()
  {
    super(40);
  }


  public SetCentralAgentRegReq(String prodHome, String prodOH, boolean reg904, boolean doReg, String prodID)
  {
    this();
    m_prodHome = prodHome;
    m_prodOH = prodOH;
    m_reg904 = reg904;
    m_doReg = doReg;
    m_prodID = prodID;
  }

  public void init(Attributes attributes) throws SAXException 
  {
    m_prodHome = attributes.getValue(ATTR_PRODUCT_HOME);
    m_prodOH = attributes.getValue(ATTR_PRODUCT_ORACLE_HOME);
    String regAgent = attributes.getValue(ATTR_REGISTER_AGENT);
    // Boolean.valueOf is true only for "true" in any case, so REGISTER_AGENT="TRUE" gives true
    // while "yes" or "" gives false; only a missing attribute falls back to true.
    m_doReg = (regAgent == null) || Boolean.valueOf(regAgent).booleanValue();
    // A missing REG904 yields Boolean.valueOf(null), which is false.
    m_reg904 = Boolean.valueOf(attributes.getValue(ATTR_REG904)).booleanValue();
    m_prodID = attributes.getValue(ATTR_PRODUCT_ID);

    // The checks run after every field is assigned, so a rejected message still leaves its parsed
    // values in this object; PRODUCT_ID may be absent.
    if ((m_prodHome == null) || m_prodHome.equals(""))
      throw new SAXException("Invalid value for PRODUCT_HOME in SetCentAgentRegReq");
    if ((m_prodOH == null) || m_prodOH.equals(""))
      throw new SAXException("Invalid value for PRODUCT_ORACLE_HOME in SetCentAgentRegReq");
  }

  public boolean isReg904()
  {
    return m_reg904;
  }

  public boolean isRegister()
  {
    return m_doReg;
  }

  public String getProductID()
  {
    return m_prodID;
  }

  public String getProductOH()
  {
    return m_prodOH;
  }

  public String getProductHome()
  {
    return m_prodHome;
  }

  protected void writeReqXml(XmlPrintWriter out)
  {
    out.print('<');
    out.print(TAGNAME);
    out.printAttr(ATTR_PRODUCT_HOME, m_prodHome);
    out.printAttr(ATTR_PRODUCT_ORACLE_HOME, m_prodOH);
    out.printAttr(ATTR_REG904, m_reg904);
    out.printAttr(ATTR_REGISTER_AGENT, m_doReg);
    out.printAttr(ATTR_PRODUCT_ID, m_prodID);
    out.println("/>");
  }

}
