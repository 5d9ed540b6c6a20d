/*
 * Holds the root element of a targets document: the optional agent seed taken from its start tag
 * and the target instances added while parsing, in document order. printXml writes them back as a
 * Targets element that wraps the nested targets.
 */
package oracle.sysman.emSDK.emd.dtd;

import java.util.Vector;

import oracle.sysman.emSDK.xml.XmlParseable;
import oracle.sysman.emSDK.xml.XmlPrintWriter;
import oracle.sysman.emSDK.xml.XmlPrintable;

import org.apache.log4j.Category;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class Targets implements XmlPrintable, XmlParseable
{
  // XML tag name for this class
  public static final String TAGNAME = "Targets";

  private static final Category m_log = Category.getInstance("emd.targets");

  // XML attribute names and aliases for this class
  private static final String ATTR_AGENT_SEED   = "AGENT_SEED";

  // Data Members
  private String m_agentSeed = null;
  /**
   * Holds TargetInstance objects in the order addTarget is called; it starts empty rather than
   * null, so getTargets and printXml work even when no target was added.
   */
  private Vector m_targets   = new Vector();

  public void init(Attributes attrs) throws SAXException
  {
    m_agentSeed = attrs.getValue(ATTR_AGENT_SEED);
  }

  public String getAgentSeed()
  {
    return m_agentSeed;
  }

  public void addTarget(TargetInstance target)
  {
    m_targets.addElement(target);
  }

  public Vector getTargets()
  {
    // Returns the live Vector rather than a copy, so changes a caller makes to it show up in later
    // printXml output.
    return m_targets;
  }

  public void printXml(XmlPrintWriter xmlout)
  {
    xmlout.print('<');
    xmlout.print(TAGNAME);
    xmlout.printAttr(ATTR_AGENT_SEED, m_agentSeed);
    // The AGENT_SEED attribute is passed as it stands, even when the start tag had none and it is
    // still null.
    xmlout.println('>');

    xmlout.indentIn();
    xmlout.printXml(m_targets);
    xmlout.indentOut();

    xmlout.endTag(TAGNAME);
  }
}
