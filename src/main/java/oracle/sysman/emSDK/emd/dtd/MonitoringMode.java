package oracle.sysman.emSDK.emd.dtd;

import java.util.Vector;

import oracle.sysman.emSDK.xml.XmlParseable;
import oracle.sysman.emSDK.xml.XmlPrintWriter;
import oracle.sysman.emSDK.xml.XmlPrintable;

import org.apache.log4j.Category;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Represents a Monitoring Mode.
 */

public class MonitoringMode implements XmlPrintable, XmlParseable
{

 
  /**
   * The constants used for writing out the XML tag
   */
  static final String TAGNAME = "MonitoringMode";

  /**
   * The log category.
   */
  private static final Category m_log = Category.getInstance("emd.targets");

  /** The name of the MEDIATOR attribute. */
  private static final String ATTR_MEDIATOR = "MEDIATOR";

  /** The name of the CLUSTERDESCRIPTOR attribute. */
  private static final String ATTR_CLUSTERDESCRIPTOR = "CLUSTERDESCRIPTOR";

  /** The supported mediator types. */ 
  private static final String OMS_MEDIATOR   = "OMSMediated";
  private static final String AGENT_MEDIATOR = "AgentMediated";
  
  // The Value of the MEDIATOR attribute.

  private String  m_mediator = null;

  // The Value of the CLUSTERDESCRIPTOR attribute.
  private String  m_clusterDescriptor = null;

  // The list of ValidIfs.
  private Vector   m_validIfs = null;
  
  public MonitoringMode()
  {
  }

  
  /**
   * Same rules as init. MEDIATOR is required, and AgentMediated also needs a non-empty
   * CLUSTERDESCRIPTOR. Other mediator values may omit it.
   */
  public MonitoringMode(String mediator, String clusterDescriptor)
    throws SAXException
  {
    m_mediator = mediator;
    
    if (m_mediator == null)
    {
      throw new SAXException("MEDIATOR cannot be null in MonitoringMode");
    }
    
    m_clusterDescriptor = clusterDescriptor;

    if (m_clusterDescriptor == null || m_clusterDescriptor.length() == 0)
    {
      if (m_mediator.equals(AGENT_MEDIATOR))
      {
        throw new SAXException("CLUSTERDESCRIPTOR cannot be null for AgentMediated");
      }
    }

    
  }  
  
  /**
   * 
   * @param atts  The Attributes for this type
   * @throws SAXException 
   */
  public void init(Attributes atts) throws SAXException
  {
    // Throws before the descriptor is read when MEDIATOR is absent. Mediator values are not
    // checked against the supported types.
    m_mediator = atts.getValue(ATTR_MEDIATOR);
    
    if (m_mediator == null)
    {
      throw new SAXException("MEDIATOR cannot be null in MonitoringMode");
    }
    
    m_clusterDescriptor = atts.getValue(ATTR_CLUSTERDESCRIPTOR);
        
    // Null and empty descriptors are treated alike; only AgentMediated rejects them.
    if (m_clusterDescriptor == null || m_clusterDescriptor.length() == 0)
    {
      if (m_mediator.equals(AGENT_MEDIATOR))
      {
        throw new SAXException("CLUSTERDESCRIPTOR cannot be null for AgentMediated");
      }
    }
  }

  
  /**
   * The list is created on first add, so getValidIfs returns null until then.
   */
  public void addValidIf(ValidIf validIf)
  {
    if (m_validIfs == null)
    {
      m_validIfs = new Vector();
    }

    m_validIfs.addElement(validIf);
  }

  
  public Vector getValidIfs()
  {
    return m_validIfs;
  }


  /**
   * printXml This will be called ONLY if this MonitoringMode object 
   * is to be persisted as an XML String/doc.
   * @param  writer
   */
  public void printXml(XmlPrintWriter writer)
  {
    writer.print('<');
    writer.print(TAGNAME);
    writer.printAttr(ATTR_MEDIATOR, m_mediator);
    
    // A missing descriptor is written as an empty attribute. init reads it back as empty and
    // accepts it unless the mediator is AgentMediated.
    if (m_clusterDescriptor != null)
    {
     writer.printAttr(ATTR_CLUSTERDESCRIPTOR, m_clusterDescriptor);
    }
    else
    {
     writer.printAttr(ATTR_CLUSTERDESCRIPTOR, "");
    }
    
    writer.println('>');
    writer.printXml(m_validIfs); // Vector
    writer.endTag(TAGNAME);
}



}
