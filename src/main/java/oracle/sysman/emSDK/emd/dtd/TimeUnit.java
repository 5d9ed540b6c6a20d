/*
 * Base class for an XML element that holds a time period as a positive length plus a unit (Sec,
 * Min, Hr or Day). Subclasses supply the tag name and the name of the length attribute. init reads
 * both from the start tag and falls back to minutes when TIME_UNIT is missing, and printXml writes
 * them back. Two periods are equal when they come to the same number of seconds.
 */
package oracle.sysman.emSDK.emd.dtd;

import oracle.sysman.emSDK.xml.XmlParseable;
import oracle.sysman.emSDK.xml.XmlPrintWriter;
import oracle.sysman.emSDK.xml.XmlPrintable;

import org.apache.log4j.Category;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public abstract class TimeUnit implements XmlParseable, XmlPrintable, Cloneable
{
  private static final Category m_log = Category.getInstance ("emd.scheduler");

  private static final String ATTR_TIME_UNIT = "TIME_UNIT";

  public static final String ATTRV_MIN     = "Min";
  public static final String ATTRV_HOUR    = "Hr";
  public static final String ATTRV_DAY     = "Day";
  public static final String ATTRV_SEC     = "Sec";
  
  /**
   * The defaults, 5 minutes, give 300 seconds until init or the setters change them.
   */
  private String m_strTimeUnit = ATTRV_MIN;
  private int    m_timeLength  = 5;
  private int    m_unitInSec   = 60;

  /**
   * Has no effect.
   * @param min  Min length in seconds.
   */
  public static void setMinimumTimeLength(int min)
  {
  }

  abstract String getTagName();

  /**
   * Get attribute name for length of the time period. Sub-classes shall override
   * this method to return appropriate name.
   *
   * @return  Attribute name for length of time period.
   */
  abstract String getLengthAttrName();

  public String getTimeUnit()
  {
    return(m_strTimeUnit);
  }

  public int getTimeLength()
  {
    return(m_timeLength);
  }

  /**
   * Get length of the collection period in seconds.
   */
  public int getLengthInSec()
  {
    // For example, a length of 2 with unit Hr gives 2 * 3600 = 7200; the product is plain int
    // arithmetic.
    return(m_timeLength * m_unitInSec);
  }

  public void setTimeUnit(String strUnit) throws SAXException
  {
    if(strUnit == null)
    {
      throw new SAXException(ATTR_TIME_UNIT + " can not be null");
    }

    // Unit names match without regard to case; any other value is rejected and leaves the current
    // unit unchanged.
    if(strUnit.equalsIgnoreCase(ATTRV_MIN))
    {
      m_unitInSec = 60;
    }
    else if(strUnit.equalsIgnoreCase(ATTRV_SEC))
    {
      m_unitInSec = 1;
    }
    else if(strUnit.equalsIgnoreCase(ATTRV_HOUR))
    {
      m_unitInSec = 3600;
    }
    else if(strUnit.equalsIgnoreCase(ATTRV_DAY))
    {
      m_unitInSec = 86400;
    }
    else
    {
       throw new SAXException("not a valid time_unit: " + strUnit);
    }

    // Stores the string as given, so "hr" is written back as "hr" even though it counts as 3600
    // seconds.
    m_strTimeUnit = strUnit;
  }

  public void setTimeLength(int length) throws SAXException
  {
     if(length <= 0)
     {
         throw new SAXException("invalid time length:" + length);
     }

     m_timeLength = length;
  }

  public void init(Attributes attrs) throws SAXException
  {
    // The length is required and must parse as an int greater than zero; "0", "-3" and "abc" are
    // all rejected with a SAXException.
    String attrLength = attrs.getValue(getLengthAttrName());

    if ( (attrLength == null) || (attrLength.length() == 0) )
    {
       throw new SAXException(getLengthAttrName() + " can't be null");
    }

    try
    {
      setTimeLength(Integer.parseInt(attrLength));
    }
    catch (NumberFormatException e)
    {
      throw new SAXException ("Invalid value: " + attrLength);
    }

    String attrTimeUnit = attrs.getValue(ATTR_TIME_UNIT);
    // A missing or empty TIME_UNIT means minutes, so LENGTH 5 alone reads as 300 seconds.
    if ( !(attrTimeUnit == null || attrTimeUnit.length() == 0) )
    {
      this.setTimeUnit(attrTimeUnit);
    }
    else
    {
      this.setTimeUnit(ATTRV_MIN);
    }
  }

  public void printXml(XmlPrintWriter xmlout)
  {
    xmlout.printIndent();
    xmlout.print('<');
    xmlout.print(getTagName());
    xmlout.printAttr(getLengthAttrName(), m_timeLength);
    xmlout.printAttr(ATTR_TIME_UNIT, m_strTimeUnit);
    xmlout.println("/>");
  }

  /**
   * Simple comparator for TimeUnit.
   *
   * @param  obj  Object to compare to.
   * @return  True if time period are equal.
   */
  public boolean equals(Object obj)
  {
    if((obj == null) || (!(obj instanceof TimeUnit)))
    {
      return(false);
    }
    else
    {
      // Compares total seconds, so 60 Sec equals 1 Min, and two subclasses with different tags can
      // be equal.
      return(((TimeUnit)obj).getLengthInSec() == this.getLengthInSec());
    }
  }

  public Object clone() throws CloneNotSupportedException
  {
    return(super.clone());
  }
}
