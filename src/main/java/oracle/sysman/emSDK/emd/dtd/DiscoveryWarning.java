/*
 * Pairs a discovery script name with an optional warning text and prints them as an element with
 * the script as attribute and the warning as character data. Both the constructor and init reject
 * a missing or empty script name.
 */
package oracle.sysman.emSDK.emd.dtd;

import oracle.sysman.emSDK.xml.XmlParseable;
import oracle.sysman.emSDK.xml.XmlPrintWriter;
import oracle.sysman.emSDK.xml.XmlPrintable;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class DiscoveryWarning
 implements XmlPrintable, XmlParseable, Cloneable
{
  public static final String TAGNAME = "DiscoveryWarning";
  private static final String ATTR_SCRIPT  = "DISCOVERY_SCRIPT";
  private String m_scriptName   = null;
  private String m_warning      = null;

  public DiscoveryWarning()
  {
  }

  public DiscoveryWarning(String scriptName, String warning)
    throws IllegalArgumentException
  {
    this();
    if (scriptName == null || scriptName.equals(""))
      throw new IllegalArgumentException("DiscoverWarning:Invalid value for "+
                   ATTR_SCRIPT+" in "+TAGNAME);

    // An empty warning is stored as null, the same as no warning.
    if (warning == null || warning.equals("") )
      m_warning = null;
    else
      m_warning = warning;

    m_scriptName = scriptName;
  }

  /**
   * Only the script name is read from attributes; the warning is not set here.
   */
  public void init(Attributes atts) throws SAXException
  {
    m_scriptName = atts.getValue(ATTR_SCRIPT);
    if( m_scriptName == null || m_scriptName.equals(""))
      throw new SAXException("Invalid value for "+ATTR_SCRIPT+" in "+TAGNAME);
  }

  /**
   * A null argument keeps the current warning; unlike the constructor, an empty string is stored
   * as is.
   */
  public void setWarningMsg(String warning)
  {
    if(warning != null)
      m_warning = warning;
  }

  public String getScriptName()
  {
    return m_scriptName;
  }

  public String getWarning()
  {
    return m_warning;
  }


  public void printXml(XmlPrintWriter out)
  {
    out.printIndent();
    out.print('<');
    out.print(TAGNAME);
    out.printAttr(ATTR_SCRIPT, m_scriptName);
    out.print('>');
    out.printPCData( m_warning );
    out.printIndent();
    out.endTag(TAGNAME);
  }
}
