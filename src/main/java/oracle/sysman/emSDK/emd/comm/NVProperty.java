package oracle.sysman.emSDK.emd.comm;

import oracle.sysman.emSDK.xml.XmlParseable;
import oracle.sysman.emSDK.xml.XmlPrintWriter;
import oracle.sysman.emSDK.xml.XmlPrintable;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/** 
  *This class represents a name value pair used as a property
  */

public class NVProperty implements XmlPrintable, XmlParseable
{


  public static final String TAGNAME  = "Property";
  private static final String ATTR_NAME = "NAME";
  private static final String ATTR_VALUE = "VALUE";
  private String m_name = null;
  private String m_value = null;
  /**
   * True when the value is written as the VALUE attribute; false when it is written as element
   * content.
   */
  private boolean m_isAttrib = false;


  /**
    * Creates a new Name Value Property
    */

  public NVProperty()
  {
    m_value = null;
    m_name = null;
    m_isAttrib = false;
  } // end NVProperty()



  /**
    * Creates a new Name Value Property
    * @param name name of the property
    * @param value value of the property
    * @param isAttrib true if the property is an attribute
    */

  public NVProperty (String name, String value, boolean isAttrib)
  {
    this();
    m_name = name;
    m_value = value;  
    m_isAttrib = isAttrib;
  }   // end NVProperty(String, String, boolean)



  /**
    * Creates a new Name Value Property
    * @param name name of the property
    * @param value value of the property
    */
  public NVProperty (String name, String value)
  {
    this (name, value, false);
  } // end NVProperty(String, String)




  // XmlParsable

  /**
    * Takes the set of attributes corresponding to this name value property from 
    * the SAXParser and initializes the name value property
    * @param attrs set of attributes corresponding to this nv property
    * @exception SAXException
    */

  public void init (Attributes attrs)
    throws SAXException
  {
    m_name = attrs.getValue (ATTR_NAME);
    // VALUE is read only when the attribute is present. Otherwise the value stays as it was, which
    // is null on a new object.
    if (attrs.getIndex (ATTR_VALUE) != -1)
    {
      m_value = attrs.getValue (ATTR_VALUE);
    } // end if
    // A VALUE attribute with any value, even an empty one, selects attribute form.
    m_isAttrib = (m_value != null);
    if (m_name == null || m_name.equals (""))
    {
      throw new SAXException ("Invalid value for NAME in " + TAGNAME);
    }   // end if
  }     // end init(Attributes)




  // Access methods


  /**
    *Access to name of the property
    */

  public String getName()
  {
    return m_name;
  } // end getName()


 /**
    *Access to value of the property
    */

  public String getValue()
  {
    return m_value;
  } // end getValue()




  /**
    * Set the value of the proerty if it has no value yet
    * @param value value of the property string representation
    */

  public void setValue (String value)
  {
    // Only the first value sticks: a later call, or one made after init read a VALUE attribute, is
    // ignored. Setting a value switches to element-content form.
    if(m_value == null)
    {
      m_value = value;
      m_isAttrib = false;
    }
  } // end setValue(String)




  // XmlPrintable

  /**
    * Print name value property as xml
    * @param xmlPrinter xml print writer    
    */

  public void printXml (XmlPrintWriter xmlPrinter)
  {
    xmlPrinter.print ('<');
    xmlPrinter.print (TAGNAME);
    xmlPrinter.printAttr (ATTR_NAME, m_name);
    // Attribute form prints a self-closing tag; content form prints the value as character data
    // between the tags.
    if (m_isAttrib)
    { 
      xmlPrinter.printAttr (ATTR_VALUE, m_value);
      xmlPrinter.println ("/>"); 
    }
    else
    {
      xmlPrinter.print ('>');
      xmlPrinter.printPCData (m_value);
      xmlPrinter.endTag (TAGNAME);
    } // end if
  }   // end printXml(XmlPrintWriter)




  // Object methods

  /**
    * Indicates whether the name value property referred by obj is the same as this one
    * @param obj reference to compare with
    * @return true if the nv property is the same
    *         false otherwise     
    */
  public boolean equals(Object obj)
  {
    //... Starting with equality check.
    if (this == obj)
    {
      return true;
    }

    if (!(obj instanceof NVProperty))
    {
      return false;
    } // end if

    NVProperty aPropToCmp = (NVProperty) obj;

    // Name and value decide equality, and two nulls count as equal. m_isAttrib is ignored, so both
    // print forms compare equal.
    if (m_name == null)
    {
      if (aPropToCmp.m_name != null)
      {
        return false;
      } // end if
    }
    else
      if (! m_name.equals(aPropToCmp.m_name))
      {
        return false;
      } // end if
    if (m_value == null)
    {
      if (aPropToCmp.m_value != null)
      {
        return false;
      } // end if
    }
    else
      if (! m_value.equals(aPropToCmp.m_value))
      {
        return false;
      } // end if

    // this is equals
    return true;
  } // end equals(Object)



  /**
    * Computes a hashcode for this property   
    * @return integer hashcode
    */
  public int hashCode()
  {
    // Sum of the name and value hashes, with null adding 0. This stays consistent with equals,
    // which also leaves out m_isAttrib.
    int attHashCode = 0;
    if (m_name != null)
    {
      attHashCode += m_name.hashCode();
    } // end if
    if (m_value != null)
    {
      attHashCode += m_value.hashCode();
    } // end if
    return attHashCode;
  } // end hashCode()


} // end class NVProperty
