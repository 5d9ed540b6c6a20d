package oracle.sysman.emSDK.emd.dtd;

import java.util.Vector;

import oracle.sysman.emSDK.xml.XmlParseable;
import oracle.sysman.emSDK.xml.XmlPrintWriter;
import oracle.sysman.emSDK.xml.XmlPrintable;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Represents a QueryDescriptor element, with its required FETCHLET_ID
 * attribute, optional NEED_CHARSET_CONVERT attribute, ValidIfs and
 * Properties.
 */

public class QueryDescriptor
  implements XmlPrintable, XmlParseable
{
  /** The TAGNAME String. */
  static final String TAGNAME = "QueryDescriptor";

  /** The FETCHLET_ID attribute name. */
  private static final String ATTR_FETCHLETID = "FETCHLET_ID";

  /** The NEED_CHARSET_CONVERT attribute name. */
  private static final String ATTR_CHARSET_CONVERT = "NEED_CHARSET_CONVERT";

  /** The FETCHLET_ID. */
  private String m_fetchletId = null;

  /** The NEED_CHARSET_CONVERT. */
  private boolean m_needCharsetConvert = true;

  /** The ValidIfs. */
  private Vector m_validIfs = null;

  /** The Properties. */
  private Vector m_properties = null;

  /** The default constructor. */
  public QueryDescriptor()
  {
  }

  /**
   * The Constructor taking the FETCHLET_ID
   * 
   * @param fetchletId  The Fetchlet Id.
   */
  public QueryDescriptor(String fetchletId)
  {
    m_fetchletId = fetchletId;
  }

  /**
   * init
   * @param atts the Attributes for this type
   * @throws SAXException
   */
  public void init(Attributes atts) throws SAXException
  {
    // An id from the constructor is replaced only when the attribute is present. Either source
    // must leave a non-empty id, or this throws.
    if (atts.getIndex(ATTR_FETCHLETID) != -1)
    {
      m_fetchletId = atts.getValue(ATTR_FETCHLETID);
    }

    if (m_fetchletId == null || m_fetchletId.equals(""))
    {
      throw new SAXException("Invalid value for " + ATTR_FETCHLETID +
        " in " + TAGNAME);
    }

    // Charset convert attribute
    if (atts.getIndex(ATTR_CHARSET_CONVERT) != -1)
    {
      // Boolean.valueOf gives true only for "true" in any case. "yes", "1" or an empty value give
      // false. Only an absent attribute keeps true.
      m_needCharsetConvert = Boolean.valueOf(atts.getValue(ATTR_CHARSET_CONVERT)).booleanValue();
    }
    else
    {
      // This is will be default value
      m_needCharsetConvert = true;
    }
  }

  /**
   * Null until set by the constructor or by init.
   */
  public String getFetchletId()
  {
    return m_fetchletId;
  }

  public void addProperty(Property property)
  {
    // Created on first add, so getProperties returns null until a property is added.
    if (m_properties == null)
    {
      m_properties = new Vector();
    }

    m_properties.addElement(property);
  }

  public Vector getProperties()
  {
    return m_properties;
  }

  public Vector getValidIfs()
  {
    return m_validIfs;
  }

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
   * True if any USER-scope property is not optional. A null list gives false. The cast relies on
   * addProperty being the only way entries are added.
   */
  public boolean hasReqdUserProps()
  {
    boolean hasReqdUserProps = false;

    int count = (m_properties != null ? m_properties.size() : 0);

    for (int i = 0; i < count; i++)
    {
      Property prop = (Property) m_properties.elementAt(i);

      // If we have a user property that is not optional then it is required.
      if (prop.getScopeId() == Property.SCOPEID_USER &&
        !prop.isOptional())
      {
        hasReqdUserProps = true;
        break;
      }
    }

    return hasReqdUserProps;
  }

  /**
   *printXml This will be called ONLY if this QueryDescriptor object 
   * is to be persisted as an XML String/doc.
   * @param  writer
   */
  public void printXml(XmlPrintWriter writer)
  {
    writer.print('<');
    writer.print(TAGNAME);
    // FETCHLET_ID is written as held, whether it came from the constructor or from init.
    writer.printAttr(ATTR_FETCHLETID, m_fetchletId);
    writer.printAttr(ATTR_CHARSET_CONVERT, m_needCharsetConvert,true);
    writer.println('>');
    writer.printXml(m_validIfs); // Vector
    writer.printXml(m_properties); // Vector
    writer.endTag(TAGNAME);
  }

}
