package oracle.sysman.emd.fetchlets;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Class URLTimingStopWatch - implements a timing object.  Basically, a
 * stop watch for timing.
 */

public class URLTimingStopWatch
{
  /**
   * Both fields are 0 before start and after reset.
   */
  protected long m_begin = 0;
  protected long m_end = 0;
	  
  /**
   * Method start - starts the timer
   */
  public void start()
  {
    m_begin = System.currentTimeMillis();
  }

  /**
   * Method stop - stops the timer
   */
  public void stop()
  {
    m_end = System.currentTimeMillis();
  }

  /**
   * Method reset/clear - stops and resets the timer
   */
  public void reset()
  {
    // reset values
    m_begin = 0;
    m_end = 0;
  }
  /**
   * This is the same as reset.
   */
  public void clear()
  {
    // reset
    reset();
  }
  
  /**
   * Method getStartDate - Returns the start date of the watch
   * @return String - formated date in the form 'EEE MMM dd HH:mm:ss yyyy'
   */
  public String getStartDate()
  {
    // A new formatter is made on each call because SimpleDateFormat is not thread-safe. If m_begin
    // is 0, the result is the epoch in the local time zone.
    return new SimpleDateFormat("EEE MMM dd HH:mm:ss yyyy").format(new Date(m_begin));	  
  }
	  
  /**
   * Method getEndDate - Returns the end date of the watch
   * @return String - formated date in the form 'EEE MMM dd HH:mm:ss yyyy'
   */
  public String getEndDate()
  {
    return new SimpleDateFormat("EEE MMM dd HH:mm:ss yyyy").format(new Date(m_end));	  
  }

  /**
   * Method getTime - returns the elapsed time; if the watch has not been
   * stopped, the time elapsed up to now
   * @return long 
   */
  public long getTime()
  {
    // After a restart without a stop, m_end is still older than m_begin. For example, with begin
    // 1000 and end 0, the elapsed time runs to now (now - 1000). After reset both are 0 and this
    // returns 0.
    if (m_end >= m_begin)
    {
      return m_end - m_begin;
    }
    else
    {
      return System.currentTimeMillis() - m_begin;
    }
  }

  /**
   * Method getCurrentTime - returns the current time, whether ended or not.  If
   * the timer started but hasn't ended, it will return the elapsed time.
   * @return long 
   */
  public long getCurrentTime()
  {
    // get current time
    long time = System.currentTimeMillis();

    // This ignores m_end, and it returns 0 rather than a negative value if the clock reads at or
    // before m_begin.
    if (time > m_begin)
    {
      return time - m_begin;
    }
    else
    {
      return 0;
    }
  }

  /**
   * Method finalize - clears the stop watch by setting the m_begin and m_end vals to zero.
   * @throws Throwable
   */
  protected void finalize() throws Throwable
  {
    m_begin = 0;
    m_end = 0;
    super.finalize();
  }
}
