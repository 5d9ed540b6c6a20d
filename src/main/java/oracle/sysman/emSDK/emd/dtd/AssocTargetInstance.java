/*
 * Represents an AssocTargetInstance element, which carries an associated target plus a name and a
 * type. The three-argument constructor checks all three values before storing any of them. init
 * reads and checks them in the order ASSOC_TARGET, NAME, TYPE, failing on the first null or empty
 * value. printXml writes the three as attributes of one self-closing element.
 */
package oracle.sysman.emSDK.emd.dtd;

import oracle.sysman.emSDK.xml.XmlParseable;
import oracle.sysman.emSDK.xml.XmlPrintWriter;
import oracle.sysman.emSDK.xml.XmlPrintable;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 AssocTargetInstance
 *
 * 
 */
public class AssocTargetInstance implements XmlPrintable, XmlParseable
{
  //============================================================================
  // Attributes
  static final String TAGNAME = "AssocTargetInstance";
  private static final String ATTR_ASSOC_TARGET = "ASSOC_TARGET";
  private static final String ATTR_NAME = "NAME";
  private static final String ATTR_TYPE = "TYPE";

  private String m_assocTarget = null;
  private String m_name = null;
  private String m_type = null;

  /*============================================================================*/
  public AssocTargetInstance()
  {

  }

  /*============================================================================*/
  public AssocTargetInstance(String assocTarget, String name, String type) throws IllegalArgumentException
  {
    this();
    // A null or empty value for any of the three arguments throws IllegalArgumentException naming
    // that attribute and this tag.
    if (assocTarget == null || assocTarget.equals(""))
      throw new IllegalArgumentException("Invalid value for " + ATTR_ASSOC_TARGET + " in " + TAGNAME);
    if (name == null || name.equals(""))
      throw new IllegalArgumentException("Invalid value for " + ATTR_NAME + " in " + TAGNAME);
    if (type == null || type.equals(""))
      throw new IllegalArgumentException("Invalid value for " + ATTR_TYPE + " in " + TAGNAME);

    m_assocTarget = assocTarget;
    m_name = name;
    m_type = type;
  }

  /*============================================================================*/
  public void init(Attributes attrs) throws SAXException
  {
    // Each attribute is stored and then checked, so an earlier field can already hold its new
    // value when a later check throws.
    m_assocTarget = attrs.getValue(ATTR_ASSOC_TARGET);
    if (m_assocTarget == null || m_assocTarget.equals(""))
      throw new SAXException(TAGNAME + " given null attribute value for " + ATTR_ASSOC_TARGET);
    m_name = attrs.getValue(ATTR_NAME);
    if (m_name == null || m_name.equals(""))
      throw new SAXException(TAGNAME + " given null attribute value for " + ATTR_NAME);
    m_type = attrs.getValue(ATTR_TYPE);
    if (m_type == null || m_type.equals(""))
      throw new SAXException(TAGNAME + " given null attribute value for " + ATTR_TYPE);
  }

  /*============================================================================*/
  public void printXml (XmlPrintWriter pw)
  {
    pw.printIndent();
    pw.print('<');
    pw.print(TAGNAME);
    // The attributes are written in the same order that init reads them.
    pw.printAttr(ATTR_ASSOC_TARGET, m_assocTarget);
    pw.printAttr(ATTR_NAME, m_name);
    pw.printAttr(ATTR_TYPE, m_type);
    pw.println("/>");
  }

  /*============================================================================*/
  public Object clone() throws CloneNotSupportedException
  {
    return super.clone();
  }
}
