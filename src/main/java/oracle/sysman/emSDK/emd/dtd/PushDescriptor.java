package oracle.sysman.emSDK.emd.dtd;

import java.util.Vector;

import oracle.sysman.emSDK.xml.XmlParseable;
import oracle.sysman.emSDK.xml.XmlPrintWriter;
import oracle.sysman.emSDK.xml.XmlPrintable;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * This class is used to represent a PushDescriptor element, with its
 * required RECVLET_ID attribute, ValidIfs and Properties.
 */

public class PushDescriptor
  implements XmlPrintable, XmlParseable
{
  /** The TAGNAME String. */
  static final String TAGNAME = "PushDescriptor";

  /** The "RECVLET_ID" attribute name. */
  private static final String ATTR_RECVLETID = "RECVLET_ID";

  /** The RECVLET_ID. */
  private String m_recvletId = null;

  /** The ValidIfs. */
  private Vector m_validIfs = null;

  /** The Properties. */
  private Vector m_properties = null;

  /** The default constructor. */
  public PushDescriptor()
  {
  }

  /**
   * The Constructor taking the receiver Id
   * 
   * @param recvletId  The receiver Id.
   */
  public PushDescriptor(String recvletId)
  {
    m_recvletId = recvletId;
  }

  /**
   * init
   * 
   * @param atts  The Attributes for this type
   * @throws SAXException 
   */
  public void init(Attributes atts) throws SAXException
  {
    // An id from the constructor is replaced only when the attribute is present. Either source
    // must leave a non-empty id, or this throws.
    if (atts.getIndex(ATTR_RECVLETID) != -1)
    {
      m_recvletId = atts.getValue(ATTR_RECVLETID);
    }

    if (m_recvletId == null || m_recvletId.equals(""))
    {
      throw new SAXException("Invalid value for " + ATTR_RECVLETID +
        " in " + TAGNAME);
    }
  }

  /**
   * Returns the receiver Id.
   * 
   * @return The receiver Id
   */
  public String getFetchletId()
  {
    return m_recvletId;
  }

  /**
   * addProperty
   * 
   * @param  property
   */
  public void addProperty(Property property)
  {
    // Created on first add, so getProperties returns null until a property is added.
    if (m_properties == null)
    {
      m_properties = new Vector();
    }

    m_properties.addElement(property);
  }

  /**
   * getProperties
   * 
   * @return  The Properties.
   */
  public Vector getProperties()
  {
    return m_properties;
  }

  /**
   * @return  The validIfs.
   */
  public Vector getValidIfs()
  {
    return m_validIfs;
  }

  /**
   * Adds validIf
   * 
   * @param  validIf
   */
  public void addValidIf(ValidIf validIf)
  {
    // Created on first add, so getValidIfs returns null until then.
    if (m_validIfs == null)
    {
      m_validIfs = new Vector();
    }

    m_validIfs.addElement(validIf);
  }

  /**
   * Return whether there are any required user properties. 
   * 
   * @return  Whether there are any required user properties.
   */
  public boolean hasReqdUserProps()
  {
    boolean hasReqdUserProps = false;

    // A null list counts as zero properties, giving false.
    int count = (m_properties != null ? m_properties.size() : 0);

    for (int i = 0; i < count; i++)
    {
      // The cast relies on addProperty being the only way entries are added.
      Property prop = (Property) m_properties.elementAt(i);

      // If we have a user property that is not optional then it is required.
      if (prop.getScopeId() == Property.SCOPEID_USER &&
        !prop.isOptional())
      {
        // One non-optional USER property is enough, so the scan stops at the first one.
        hasReqdUserProps = true;
        break;
      }
    }

    return hasReqdUserProps;
  }

  /**
   * printXml
   * This will be called ONLY if this PushDescriptor object 
   * is to be persisted as an XML String/doc.
   * 
   * @param  writer
   */
  public void printXml(XmlPrintWriter writer)
  {
    writer.print('<');
    writer.print(TAGNAME);
    // RECVLET_ID is written as held, whether it came from the constructor or from init.
    writer.printAttr(ATTR_RECVLETID, m_recvletId);
    writer.println('>');
    writer.printXml(m_validIfs); // Vector
    writer.printXml(m_properties); // Vector
    writer.endTag(TAGNAME);
  }
  
}
