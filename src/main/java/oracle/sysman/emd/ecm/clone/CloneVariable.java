/*
 * Holds the seven string values of one clone variable, set once by the constructor, and writes
 * them as the attributes of a single "var" element through the XmlPrintWriter it is given.
 */
package oracle.sysman.emd.ecm.clone;

import oracle.sysman.emSDK.xml.XmlPrintWriter;
import oracle.sysman.emSDK.xml.XmlPrintable;

public class CloneVariable implements XmlPrintable
{
  static public final String TAGNAME = "var";
  static private final String ATTR_COMP_NAME = "compName";
  static private final String ATTR_COMP_VER = "compVer";
  static private final String ATTR_NAME = "name";
  static private final String ATTR_TYPE = "type";
  static private final String ATTR_DESC = "desc";
  static private final String ATTR_SECURE = "secure";
  static private final String ATTR_VAL = "val";

  private String m_compName = null;
  private String m_compVer = null;
  private String m_name = null;
  private String m_type = null;
  private String m_desc = null;
  private String m_secure = null;
  private String m_val = null;

  /**
   * Stores each argument as given, with no checks, so any of them may be null when printXml runs.
   */
  public CloneVariable(String compName
     , String compVer
     , String name
     , String type
     , String desc
     , String secure
     , String val)
  {
    m_compName = compName;
    m_compVer = compVer;
    m_name = name;
    m_type = type;
    m_desc = desc;
    m_secure = secure;
    m_val = val;
  }

  /**
   * Writes the start tag at the writer's current indent with attributes in a fixed order:
   * compName, compVer, name, type, desc, secure, val. The end tag follows on its own line at the
   * same indent, so the element has no content.
   */
  public void printXml(XmlPrintWriter prWr)
  {
    prWr.printIndent();
    prWr.print('<');
    prWr.print(TAGNAME);
    prWr.printAttr(CloneVariable.ATTR_COMP_NAME, this.m_compName);
    prWr.printAttr(CloneVariable.ATTR_COMP_VER, this.m_compVer);
    prWr.printAttr(CloneVariable.ATTR_NAME, this.m_name);
    prWr.printAttr(CloneVariable.ATTR_TYPE, this.m_type);
    prWr.printAttr(CloneVariable.ATTR_DESC, this.m_desc);
    prWr.printAttr(CloneVariable.ATTR_SECURE, this.m_secure);
    prWr.printAttr(CloneVariable.ATTR_VAL, this.m_val);
    prWr.println(">");

    prWr.printIndent();
    prWr.endTag(TAGNAME);
  }
}
