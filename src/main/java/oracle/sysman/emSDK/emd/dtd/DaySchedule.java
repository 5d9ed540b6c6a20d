/*
 * Keeps which day numbers of a period are scheduled, plus a last-day-of-period flag, and turns
 * them into times. Subclasses supply the period size, the XML names, the day-name mapping and the
 * Calendar field. init passes the attribute to setScheduleOnDays, printXml writes it back through
 * daysToString, and getFirstTime and getNextTime step a GregorianCalendar day by day to the next
 * match.
 */
package oracle.sysman.emSDK.emd.dtd;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.StringTokenizer;

import oracle.sysman.emSDK.xml.XmlParseable;
import oracle.sysman.emSDK.xml.XmlPrintWriter;
import oracle.sysman.emSDK.xml.XmlPrintable;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public abstract class DaySchedule
 implements XmlPrintable,Scheduleable, XmlParseable, Cloneable
{
  // "LAST" schedules the last day of the period
  public static String LAST = "LAST";

  // set when the last day of the period is scheduled
  private boolean m_bLastDay = false;
  /**
   * Day numbers are 1-based: day n is index n-1, and isValidDay accepts only 1..length.
   */
  boolean[] m_days;


  public DaySchedule(int size)
  {
    m_days = new boolean[size];
    resetAllDay();
  }

  public void resetAllDay()
  {
    for (int i=0; i < m_days.length; i++)
    {
      m_days[i] = false;
    }
    m_bLastDay = false;
  }

  public void isValidDay(int pn) throws SAXException
  {
    if ( pn < 1 || pn > m_days.length )
    {
      throw new SAXException("Invalid day: " + pn);
    }
  }

  public void setScheduleOnDay(int pn, boolean bl) throws SAXException
  {
    isValidDay(pn);
    m_days[pn-1] = bl;
  }

  public boolean isScheduleOnDay(int pn) throws SAXException
  {
    isValidDay(pn);
    return m_days[pn-1];
  }

  public boolean[] getSchedule()
  {
    return m_days;
  }

  abstract String getDayAttrName();

  abstract String getTagName();

  abstract int getDayByName(String day) throws SAXException;

  abstract String getNameByDay(int day);

  abstract int getCalendarFieldId();

  /**
   * Days 1 and 15 plus the last-day flag give name(1),name(15),LAST; an empty schedule gives an
   * empty string.
   */
  public String daysToString()
  {
    StringBuffer retStr = new StringBuffer();
    for (int i=0; i < m_days.length; i++)
    {
      if (m_days[i])
      {
        if(retStr.length()>0)
          retStr.append(',');
        retStr.append(getNameByDay(i+1));
      }
    }

    if(m_bLastDay)
    {
      if(retStr.length()>0)
        retStr.append(',');
      retStr.append(LAST);
    }
    return retStr.toString();
  }

  public void printXml(XmlPrintWriter out)
  {
    out.printIndent();
    out.print('<');
    out.print(getTagName());
    out.printAttr(getDayAttrName(), this.daysToString());
    out.println("/>");
  }

  /**
   * An after of 0 starts the search at schedStartTime with that day eligible; if after is still
   * before the start once adjusted, the search begins on the next day instead.
   */
  public long getFirstTime(long after, long schedStartTime)
  {
    if( after == 0 )
      after = schedStartTime;
    else
    {
      if( after < schedStartTime )
      {
        after = Schedule.getTime(new Date(schedStartTime), new Date(after));
      }
    }
    if( after < schedStartTime )
      return getNextTime(after, true);
    else
      return getNextTime(after, false);
  }

  public long getNextTime(long after)
  {
    return getNextTime(after, true);
  }

  /**
   * The clock time of after is kept on the result date; if no day matches inside the loop, the
   * date reached after the last step is returned anyway.
   */
  private long getNextTime(long after, boolean flag)
  {
    GregorianCalendar calendar = (GregorianCalendar)GregorianCalendar.getInstance();
    calendar.setTime(new Date(after));
    if(flag)
      calendar.add(Calendar.DATE, 1);
    // day 31 or 366 may be months or years away: look over four periods
    for(int i = 0; i < 4 * m_days.length; i++)
    {
      // The test below reads as (last-day flag and field at its actual maximum) or day flagged.
      // With DAY_OF_MONTH as the field, February of a non-leap year has maximum 28, so the flag
      // matches the 28th.
      int calendarField = calendar.get(getCalendarFieldId());
      // check if m_bLastDay set and day equals last day of the period
      if( m_bLastDay && 
        calendar.getActualMaximum(getCalendarFieldId()) == calendarField
        || m_days[calendarField - 1] )
        break;
      calendar.add(Calendar.DATE, 1);
    }

    Date futureDate = calendar.getTime();
    return futureDate.getTime();
  }

  /**
   * Clearing before the null check leaves a rejected call with an empty schedule. Trimmed tokens
   * equal to LAST set the flag; others go through getDayByName and the range check. Input with no
   * tokens, as "" or ",,", throws.
   */
  public void setScheduleOnDays(String daysToScheduleOn) throws SAXException
  {
    // so first set all the days to false
    this.resetAllDay();

    if (daysToScheduleOn == null)
    {
      throw new SAXException("Invalid day schedule, can't be null");
    }

    boolean daySet = false;
    StringTokenizer strTok = new StringTokenizer(daysToScheduleOn, ",");
    while (strTok.hasMoreElements())
    {
      String day = strTok.nextToken();
      if (day == null)
      {
        continue;
      }
      daySet = true;
      if(day.trim().equals(LAST))
      {
        this.setScheduleOnLastDay(true);
      }
      else
      {
        this.setScheduleOnDay(this.getDayByName(day.trim()), true);
      }
    }

    if (!daySet)
    {
      throw new SAXException("Invalid Schedule: " +daysToScheduleOn);
    }
  }

  public void init(Attributes atts) throws SAXException
  {
    setScheduleOnDays(atts.getValue(getDayAttrName()));
  }

  /**
   * A separate day array keeps the clone's flags independent of this object.
   */
  public Object clone() throws CloneNotSupportedException
  {
    DaySchedule ds = (DaySchedule)super.clone();
    ds.m_days = new boolean[ m_days.length ];
    System.arraycopy( m_days, 0, ds.m_days, 0, m_days.length );
    return ds;
  }
  
  public void setScheduleOnLastDay(boolean bVal)
  {
    m_bLastDay = bVal;
  }
  
  public boolean isScheduleOnLastDay()
  {
    return m_bLastDay;
  }
  
    
  /**
   * The concrete subclass is not compared, so different subclasses with the same size and flags
   * are equal.
   */
  public boolean equals(Object o)
  {
    if(o == null || !(o instanceof DaySchedule))
    {
      return false;
    }
    DaySchedule ds = (DaySchedule)o;
    if(m_bLastDay != ds.m_bLastDay)
      return false;
    
    if(m_days.length != ds.m_days.length)
    {
      return false;
    }
    for(int i=0;i<m_days.length;i++)
    {
      if(m_days[i] != ds.m_days[i] )
        return false;
    }
    return true;
  }

}
