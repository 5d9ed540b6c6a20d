/*
 * Stand-in for Oracle's JDBC value type oracle.sql.DATE, written from its
 * callers in oracle.CDC: a point in time to the second, held in a Timestamp.
 */
package oracle.sql;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;

public class DATE
{
  private final Timestamp m_time;

  /** The current time. */
  public DATE()
  {
    this(new Timestamp(System.currentTimeMillis()));
  }

  public DATE(Timestamp time)
  {
    m_time = new Timestamp(time.getTime() / 1000 * 1000);
  }

  /** -1, 0 or 1 as this is before, at or after the other. */
  public int compareTo(DATE other)
  {
    return Integer.signum(m_time.compareTo(other.m_time));
  }

  /** The date as TO_DATE reads it with 'MM/DD/YYYY HH24:MI:SS'. */
  public String stringValue()
  {
    return new SimpleDateFormat("MM/dd/yyyy HH:mm:ss").format(m_time);
  }
}
