package oracle.sysman.emSDK.emd.dtd;

import java.util.Calendar;

/**
 * Class representing <YearSchedule> element of Schedule. This is a concrete
 * subclass of <code>MonthSchedule</code>.  Days are given by the
 * DAY_OF_YEAR attribute, 1 to 366.
 *
 * Refer to the Schedule DTD for the tag definitions.
 *
 */
public class YearSchedule extends MonthSchedule 
{
  /** Tag name of the element */
  static final String TAGNAME = "YearSchedule";

  /** "DAY_OF_YEAR" */
  static final String ATTR_DAYOFYEAR = "DAY_OF_YEAR";

  /** 366  (1 to 366 for DAY_OF_YEAR) */
  static final int DAYS_IN_YEAR = 366;

  public YearSchedule() 
  {
    // 366 allows day 366 of a leap year; the value is passed up as the number of selectable days.
    super(DAYS_IN_YEAR); 
  }

  /***********************************************************/
  /*** Implementations of abstract methods from DaySchedule **/
  /***********************************************************/

  public int getScheduleType()
  {
    // Type code for year schedules; WeekSchedule returns 1.
    return 3;
  }

  /** return YearSchedule.TAGNAME */
  String getTagName()
  {
    return TAGNAME;
  }

  /** return YearSchedule.ATTR_DAYOFYEAR */
  String getDayAttrName()
  {
    return ATTR_DAYOFYEAR;
  }

  /** return Calendar.DAY_OF_YEAR  */
  int getCalendarFieldId()
  {
    // Day numbers match Calendar.DAY_OF_YEAR, which counts from 1.
    return Calendar.DAY_OF_YEAR;
  }
  
}
