package oracle.sysman.emSDK.emd.dtd;

import java.util.Calendar;

import org.xml.sax.SAXException;

/**
 * Represents a monthly schedule, where days are given as day-of-month
 * numbers.
 */

public class MonthSchedule
  extends DaySchedule
{
  /*
   * The tag for this object
   */
  static final String TAGNAME = "MonthSchedule";

  /*
   * The attribute name.
   */
  static final String ATTR_DAYOFMONTH = "DAY_OF_MONTH";

  /*
   * The number of days in a month
   */
  static final int DAYS_IN_MONTH = 31;


  public int getScheduleType()
  {
    return 2;
  }

  
  public MonthSchedule()
  {
    // With no argument the period is DAYS_IN_MONTH, 31.
    super(DAYS_IN_MONTH);
  }
  
  
  public MonthSchedule(int period)
  {
    super(period);
  }

  /**
   * Returns the TagName.
   *
   * @return String - The TagName
   */
  String getTagName()
  {
    return TAGNAME;
  }

  /**
   * Returns the attr name.
   *
   * @return String - The DayAttr Name
   */
  String getDayAttrName()
  {
    return ATTR_DAYOFMONTH;
  }

 
  int getCalendarFieldId()
  {
    return Calendar.DAY_OF_MONTH;
  }
    

  /**
   * Days are written as plain numbers, e.g. 15 becomes "15". This is the inverse of getDayByName.
   */
  public String getNameByDay(int day)
  {
    return String.valueOf(day);
  }

 
  /**
   * "15" parses to 15. Non-numeric names are reported as SAXException. No range check is made
   * here.
   */
  int getDayByName(String dayName) throws SAXException
  {
    try
    {
      return (Integer.parseInt(dayName));
    }
    catch (NumberFormatException e)
    {
      throw new SAXException(e.getMessage());
    }

  }



}
