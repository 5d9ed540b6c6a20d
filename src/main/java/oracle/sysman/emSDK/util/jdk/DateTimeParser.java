package oracle.sysman.emSDK.util.jdk;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 *  Parses and formats the dates and times of the agent's XML files:
 *  dates as yyyy-MM-dd, times as HH:mm or HH:mm:ss.
 */
public class DateTimeParser
{
  private static final String DATE_FORMAT = "yyyy-MM-dd";
  private static final String TIME_FORMAT = "HH:mm:ss";
  private static final String SHORT_TIME_FORMAT = "HH:mm";
  private static final String DATE_TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";

  /**
   *  @return the date at midnight, or null for null
   */
  public static Date parseDate(String date) throws ParseException
  {
    return (date == null) ? null : parse(DATE_FORMAT, date);
  }

  /**
   *  @return the time on 1 Jan 1970, or null for null
   */
  public static Date parseTime(String time) throws ParseException
  {
    if (time == null)
      return null;
    // The length picks the pattern: "12:30" (5 chars) uses HH:mm, and "12:30:15" uses HH:mm:ss.
    return parse(time.length() > 5 ? TIME_FORMAT : SHORT_TIME_FORMAT, time);
  }

  public static String formatTime(long time)
  {
    return formatTime(new Date(time));
  }

  public static String formatTime(Date time)
  {
    // Formats in the JVM's default time zone, e.g. "2001-02-03 04:05:06".
    return new SimpleDateFormat(DATE_TIME_FORMAT).format(time);
  }

  private static Date parse(String format, String value) throws ParseException
  {
    // A new SimpleDateFormat is made per call because instances are not thread-safe and these
    // methods are static.
    SimpleDateFormat fmt = new SimpleDateFormat(format);
    // With lenient parsing off, out-of-range fields such as month 13 or hour 25 throw
    // ParseException instead of rolling over.
    fmt.setLenient(false);
    return fmt.parse(value.trim());
  }
}
