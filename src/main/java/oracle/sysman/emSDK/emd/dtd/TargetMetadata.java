package oracle.sysman.emSDK.emd.dtd;

import java.util.Vector;

import oracle.sysman.emSDK.xml.XmlParseable;
import oracle.sysman.emSDK.xml.XmlPrintWriter;
import oracle.sysman.emSDK.xml.XmlPrintable;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

/**
 * The metadata of a target type, the <TargetMetadata> element: its
 * attributes and its children (metrics, monitoring modes, associations,
 * instance properties, credentials, displays) in document order.
 */
public class TargetMetadata implements XmlPrintable, XmlParseable
{
  static final String TAGNAME = "TargetMetadata";
  private static final String ATTR_TYPE = "TYPE";

  private AttributesImpl m_attrs    = new AttributesImpl();
  private Vector         m_children = new Vector();  // Vector<XmlPrintable>

  /**
   * Rejects a missing or empty TYPE with a SAXException. The attributes are copied because a SAX
   * parser may reuse the Attributes object for later elements.
   */
  public void init(Attributes attrs) throws SAXException
  {
    String type = attrs.getValue(ATTR_TYPE);
    if (type == null || type.equals(""))
      throw new SAXException("Invalid value for " + ATTR_TYPE + " in " + TAGNAME);
    m_attrs = new AttributesImpl(attrs);
  }

  /**
   * Every adder and setter appends to one list, so children print in the order they were added,
   * not grouped by kind. Calling a setter twice prints two elements.
   */
  public void addMetric(Metric m)                        { m_children.addElement(m); }
  public void addMonitoringMode(MonitoringMode mm)       { m_children.addElement(mm); }
  public void addAssocTarget(AssocTarget at)             { m_children.addElement(at); }
  public void setAltSkipCondition(AltSkipCondition asc)  { m_children.addElement(asc); }
  public void setInstanceProperties(InstanceProperties ip) { m_children.addElement(ip); }
  public void setCredentialInfo(CredentialInfo ci)       { m_children.addElement(ci); }
  public void addDisplay(Display d)                      { m_children.addElement(d); }

  public void printXml(XmlPrintWriter pw)
  {
    pw.print('<');
    pw.print(TAGNAME);
    // Attributes print in the order they were held, by qualified name.
    for (int i = 0; i < m_attrs.getLength(); i++)
      pw.printAttr(m_attrs.getQName(i), m_attrs.getValue(i));
    pw.println('>');
    pw.printXml(m_children);
    pw.endTag(TAGNAME);
  }
}
