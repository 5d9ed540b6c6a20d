package oracle.sysman.emSDK.emd.dtd;

import java.util.Enumeration;
import java.util.Vector;

import oracle.sysman.emSDK.xml.XmlPrintWriter;
import oracle.sysman.emSDK.xml.XmlPrintable;

import org.apache.log4j.Category;
import org.xml.sax.SAXException;

/**
 *Keeps track of properties for a managed <code>Target</code>. Each property has a name, value,
 * and optional parameters. By default new properties are marked as NA but parameter value can be set in a call
 * to setValue.
 *@see TargetProperty
 */

public class TargetProperties implements XmlPrintable,Cloneable
{

  /**
   * Kept in insertion order. setProperty keeps names unique, and every lookup is a linear scan.
   */
  private Vector m_properties = new Vector();

  private static final Category m_log =Category.getInstance("emd.targets");

  /**
   * Convenience wrapper for setValue(String,String,String)
   * sets value with parameter NA
   *@see #setValue(String,String,String)
   */

  public void setValue(String name, String value) throws SAXException
  {
    setValue(name, value,"NA");
  }

  /**
   * Convenience wrapper for setValue(String,String,String) sets value with
   * parameter FALSE if bool is true, NA otherwise
   *@see #setValue(String,String,String)
   */

  public void setValue(String name, String value, boolean bool)
    throws SAXException
  {
    setValue(name,value,bool?"FALSE":"NA");
  }


  /**
   * Set property with given name to given value and optional parameter - creates new property if necassary
   *@param name name of property
   *@param value string value of property
   *@param param comma delineated key=value pairs for parameters
   */

  void setValue(String name, String value, String param)
    throws SAXException
  {
    // A new TargetProperty is always built, so an existing name gets a replacement object rather
    // than an update.
    TargetProperty tp = new TargetProperty();

    tp.setValue(name,value,param);
    setProperty(tp);

  }

  /**
   * Gets string value of named property
   *@param name name of property
   *@return string value of property
   */

  public String getValue(String name)
  {
    String result = null;
    TargetProperty tp =findProperty(name);

    if(tp != null)
      result = tp.getValue();
    return result;
  }

  /**
   * Synonym for <code>getValue</code>
   */


  public String getProperty(String key)
  {
    return getValue(key);
  }


  /**
   * Determines whether or not named property is marked for upload
   *@param name name of property
   *@return true if property marked for upload, false if not or not found
   */

  public boolean needUpload(String name)
  {
    boolean result = false;
    TargetProperty tp =findProperty(name);

    if(tp != null)
      result = tp.needUpload();
    return result;
  }

  /**
   * Prints properties to given printwriter
   *@param out XmlPrintWriter to print to
   */

  public void printXml(XmlPrintWriter out)
  {
    Enumeration e = m_properties.elements();
    while(e.hasMoreElements()) {
      ((TargetProperty)e.nextElement()).printXml(out);
    }
  }

  /**
   * Removes given property from set
   *@return true if property removed false if not
   */


  public boolean removeProperty(TargetProperty tp)
  {
    return removeProperty(tp.getName());
  }

  /**
   * Removes named property from set
   *@param name name of property
   *@return true if property actually removed
   */

  public boolean removeProperty(String name)
  {
    TargetProperty tp = findProperty(name);

    if(tp != null)
      m_properties.remove(tp);
    return tp != null;
  }

  /**
   * Gets named property
   *@param key name of of property
   *@return found property or null if name doesn't exist
   */

  public TargetProperty findProperty(String key)
  {

    return findProperty(m_properties,key);
  }

  /**
   * Gets named property from given vector of target properties.
   *@param v vector to search
   *@param key name of of property
   *@return found property or null if name doesn't exist
   */

  public static TargetProperty findProperty(Vector v, String key)
  {
    TargetProperty result =null;
    Enumeration e = v.elements();
    while(e.hasMoreElements()) {
      TargetProperty tprop = (TargetProperty)e.nextElement();
      // Names match exactly and case-sensitively, and the first match wins.
      if(tprop.getName().equals(key)) {
        result = tprop;
        break;
      }
    }
    return result;
  }

  /**
   * Stores given property in set - replaces property if name already exists
   *@param tprop property to store
   */

  public void setProperty(TargetProperty tprop)
  {
    TargetProperty tp = findProperty(tprop.getName());

    if(tp != null) {
      // The replacement takes the old slot, so printXml output order stays the same.
      int index = m_properties.indexOf(tp);
      m_properties.set(index,tprop);
    }
    else
      m_properties.add(tprop);
  }


  /**
   * clones properties for this TargetProperties
   *@return cloned TargetProperties.
   */

  public Object clone() throws CloneNotSupportedException
  {
    TargetProperties tps = (TargetProperties)super.clone();
    // super.clone copies only the reference. A separate vector keeps the copy from sharing the
    // list with the original.
    tps.m_properties = (Vector)m_properties.clone();
    tps.m_properties.clear(); // nuke, redone below...
    TargetProperty tprop;
    for(Enumeration e = m_properties.elements();e.hasMoreElements();) {
      // Each property is cloned too, so changing a property in the copy does not reach the
      // original.
      tprop =(TargetProperty)(((TargetProperty)e.nextElement()).clone());
      tps.m_properties.add(tprop);
    }
    return tps;
  }

  /**
   *get list of all properties.
   *@return list of target properties objects.
   */
  public Enumeration elements()
  {
    // The enumeration reads the live vector, not a snapshot.
    return m_properties.elements();
  }

           
  /**
   * Provides a list of encrypted elements.
   * @return Enumeration of encypted elements 
   */
  public Enumeration encryptedElements()
  {
    // The matches are collected into a new vector, so later changes to this set do not alter the
    // result.
    Vector v = new Vector();
    Enumeration elements = elements();
    while(elements.hasMoreElements())
    {
      TargetProperty val = (TargetProperty) elements.nextElement();
      if(val.isEncrypted())
        v.add(val);
    }
    return v.elements(); 
  }

}
