package oracle.sysman.emSDK.emd.dtd;

import java.util.Calendar;

import org.xml.sax.SAXException;

/**
 * Class representing <WeekSchedule> element of Schedule. This is a concrete
 * subclass of <code>DaySchedule</code>.  Days are given by the
 * <code>DAY_OF_WEEK</code> attribute, SUN thru SAT.
 *
 * Refer to the Schedule DTD for the tag definitions.
 *
 */
public class WeekSchedule extends DaySchedule
{
  /** Tag name of the element */
  static final String TAGNAME = "WeekSchedule";

  /** "DAY_OF_WEEK" */
  private final static String ATTR_DAYOFWEEK = "DAY_OF_WEEK";
  
  /**
   * Passed to DaySchedule as the number of selectable days.
   */
  private static final int DAYS_IN_WEEK = 7;
  /** day of week constants, must be in order of Calendar.SUNDAY ... SATURDAY  */
  private static String DAY_OF_WEEK[] = {"SUN", "MON", "TUE","WED", "THU", "FRI", "SAT"};

  public WeekSchedule() 
  {
    super(DAYS_IN_WEEK); 
  }

  /***********************************************************/
  /*** Implementations of abstract methods from DaySchedule **/
  /***********************************************************/

  public int getScheduleType()
  {
    // Type code for week schedules; YearSchedule returns 3.
    return 1;
  }

  /** get attribute name for day */
  String getDayAttrName()
  {
    return ATTR_DAYOFWEEK;
  }

  /** get tag name  */
  String getTagName()
  {
    return TAGNAME;
  }

  /** return Calendar.DAY_OF_WEEK  */
  int getCalendarFieldId()
  {
    return Calendar.DAY_OF_WEEK;
  }

  /** get name of day */
  String getNameByDay(int day)
  {
    // day is a Calendar constant, with SUNDAY = 1, so day-1 is the array index: Calendar.MONDAY
    // (2) gives "MON". A value outside 1 to 7 throws ArrayIndexOutOfBoundsException.
    return DAY_OF_WEEK[day-1];
  }

  /**
   * get day Calendar.SUNDAY ... Calendar.SATURDAY, given its name
   * @throws SAXException if user given name is not a valid day
  */
  int getDayByName(String day) throws SAXException
  {
    // Case-insensitive inverse of getNameByDay: "mon" returns 1 + Calendar.SUNDAY =
    // Calendar.MONDAY.
    for (int i=0; i<DAYS_IN_WEEK; i++)
    {
      if (DAY_OF_WEEK[i].equalsIgnoreCase(day))
        return i+Calendar.SUNDAY;
    }
    throw new SAXException("not valid day: "+day);
  }
}
