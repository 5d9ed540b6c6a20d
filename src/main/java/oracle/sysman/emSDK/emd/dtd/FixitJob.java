/*
 * Models a FixitJob element: a required job type plus a set of Property objects keyed by property
 * name. The type always goes through setType, from the constructor or from the TYPE attribute in
 * init, and a null or empty value is rejected. printXml writes the properties one indent level
 * inside the element.
 */
package oracle.sysman.emSDK.emd.dtd;

import java.util.Enumeration;
import java.util.Hashtable;

import oracle.sysman.emSDK.xml.XmlPrintWriter;
import oracle.sysman.emSDK.xml.XmlPrintable;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

// DTD for fixit job element. Uses similar structure as properties object
public class FixitJob implements Cloneable, XmlPrintable 
{
  // XML elements
  static final String TAGNAME = "FixitJob";
  private static final String ATTR_TYPE = "TYPE";

  private String m_jobType;
  /**
   * Keyed by each Property's name, so enumeration and print order follow the Hashtable rather than
   * the order of insertion.
   */
  private Hashtable m_taskProperties = new Hashtable();
  
  FixitJob()
  {
  }
  
  public FixitJob(String jobType) throws SAXException
  {
    this();
    setType(jobType);
  }
  
  public String getType()
  {
    return m_jobType;
  }
  
  public void setType(String type) throws SAXException
  {
    if (type == null || type.equals(""))
      throw new SAXException("TYPEcan't be null");
    m_jobType = type;
  }
  
  public Enumeration getProperties()
  {
    return m_taskProperties.elements();
  }
  
  public void removeAllProperties()
  {
    m_taskProperties.clear();
  }

  // parsing code
  void init(Attributes attrs) throws SAXException
  {
    setType(attrs.getValue(ATTR_TYPE));
  }
  
  public Property addProperty(Property prop)
  {
    // A property whose name is already present replaces the old one, which is returned; otherwise
    // the result is null.
    return (Property)m_taskProperties.put(prop.getName(), prop);
  }
  
  public Property removeProperty(String propName)
  {
    return (Property)m_taskProperties.remove(propName);
  }
  
  public void printXml(XmlPrintWriter pw) 
  {
    pw.printIndent();
    pw.print('<');
    pw.print(TAGNAME);
    pw.printAttr(ATTR_TYPE, m_jobType);
    pw.println('>');
    pw.indentIn();
    pw.printXml(getProperties());
    pw.indentOut();
    pw.printIndent();
    pw.endTag(TAGNAME);
  }

  protected Object clone() throws CloneNotSupportedException 
  {
    FixitJob copy = (FixitJob) super.clone();
    // the copy gets its own table so changes to it don't affect this job
    copy.m_taskProperties = new Hashtable();
    // getProperties enumerates the Property values, so the copy holds the same Property objects in
    // a table of its own.
    for (Enumeration keys = getProperties(); keys.hasMoreElements(); )
    {
      Property property = (Property)keys.nextElement();
      copy.addProperty(property);
    }
    return copy;
  }
}
