/*
 * Keeps a target's parsed attributes, its properties and its child lists, and prints them back as
 * one element. The attributes come first in the order received, then the properties, a
 * composite-membership wrapper, the members and the associated targets.
 */
package oracle.sysman.emSDK.emd.dtd;

import java.util.Vector;

import oracle.sysman.emSDK.xml.XmlParseable;
import oracle.sysman.emSDK.xml.XmlPrintWriter;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

/**
 * A monitored target as read from targets.xml: its attributes, properties,
 * composite memberships, members and associated targets.
 */
public class TargetInstance extends Target implements XmlParseable
{
  private AttributesImpl   m_attrs       = new AttributesImpl();
  private TargetProperties m_properties  = new TargetProperties();
  private Vector           m_memberships = new Vector();  // Vector<CompositeTarget>
  private Vector           m_members     = new Vector();  // Vector<Member>
  private Vector           m_assocs      = new Vector();  // Vector<AssocTargetInstance>

  /**
   * NAME and TYPE are required; all attributes are kept for printing.
   */
  public void init(Attributes attrs) throws SAXException
  {
    super.init(attrs);
    // Copies every attribute, not just those the superclass reads, so printXml can echo unknown
    // ones unchanged. The copy is needed because a SAX parser may reuse its Attributes object
    // after this callback returns.
    m_attrs = new AttributesImpl(attrs);
  }

  public TargetProperties getProperties()
  {
    return m_properties;
  }

  public void addMembership(CompositeTarget ct)
  {
    m_memberships.addElement(ct);
  }

  public void addMember(Member m)
  {
    m_members.addElement(m);
  }

  public void addAssocTargetInstance(AssocTargetInstance ati)
  {
    m_assocs.addElement(ati);
  }

  public void printXml(XmlPrintWriter out)
  {
    out.printIndent();
    out.print('<');
    out.print(TAGNAME);
    for (int i = 0; i < m_attrs.getLength(); i++)
      out.printAttr(m_attrs.getQName(i), m_attrs.getValue(i));
    out.println('>');
    out.indentIn();
    out.printXml(m_properties);
    // The membership wrapper is written only when there is at least one membership, so an instance
    // with none prints no empty wrapper element.
    if (m_memberships.size() > 0)
    {
      out.printIndent();
      out.beginTag(CompositeTarget.COMPMEM_TAGNAME);
      out.indentIn();
      out.printXml(m_memberships);
      out.indentOut();
      out.printIndent();
      out.endTag(CompositeTarget.COMPMEM_TAGNAME);
    }
    out.printXml(m_members);
    out.printXml(m_assocs);
    out.indentOut();
    out.printIndent();
    out.endTag(TAGNAME);
  }
}
