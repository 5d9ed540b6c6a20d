package oracle.sysman.emd.fetchlets;

/**
 * Class URLTimingStatistics - Implements the end result of the timing statistics
 */

public class URLTimingStatistics
{
  /**
   * All times stay 0 until set, so an unset time cannot be told apart from a zero duration.
   */
  protected long m_connectTime = 0;
  protected long m_firstByteTime = 0;
  protected long m_basePageTime = 0;
  protected long m_totalPageTime = 0;
  /**
   * The start date is held as a preformatted String, not a Date, and is null until setStartDate is
   * called.
   */
  protected String m_startDate;

  /**
   * Returns The value of the field StartDate
   * @return String
   */
  
  public String getStartDate()
  {
    return m_startDate;
  }
  
  /**
   * Sets the value of the field StartDate
   * @param m_startDate The new StartDate value
   */
  public void setStartDate(String m_startDate)
  {
    this.m_startDate = m_startDate;
  }
  
  /**
   * Returns The Time it takes from the initial connection to first byte returned (web server processing time)
   * @return long
   */
  public long getFirstByteTime()
  {
    return m_firstByteTime;
  }
  
  /**
   * Sets the Time it takes from from the initial connection to first byte returned (web server processing time)
   * @param m_firstByteTime The new FirstByteTime value
   */
  public void setFirstByteTime(long m_firstByteTime)
  {
    this.m_firstByteTime = m_firstByteTime;
  }

  /**
   * Returns The Connection time
   * @return long
   */
  public long getConnectTime()
  {
    return m_connectTime;
  }
  
  /**
   * Sets The Connection time
   * @param m_connectTime The new ConnectTime value
   */
  public void setConnectTime(long m_connectTime)
  {
    this.m_connectTime = m_connectTime;
  }

  /**
   * Returns The time taken to retrieve base page
   * @return long
   */
  public long getBasePageTime()
  {
    return m_basePageTime;
  }

  /**
   * Sets the time taken to retrieve base page
   * @param m_basePageTime The new BasePageTime value
   */
  public void setBasePageTime(long m_basePageTime)
  {
    this.m_basePageTime = m_basePageTime;
  }

  /**
   * Returns the total page time
   * @return long
   */
  public long getTotalPageTime()
  {
    // URLTimingThreadSim reads this value per object as the time it adds to a simulated thread.
    return m_totalPageTime;
  }

  /**
   * Sets the total page time
   * @param m_totalPageTime The new TotalPageTime value
   */
  public void setTotalPageTime(long m_totalPageTime)
  {
    this.m_totalPageTime = m_totalPageTime;
  }

  /**
   * Method finalize - clears all of the fields associated with this URLTimingStatistics
   * @throws Throwable
   */
  protected void finalize() throws Throwable
  {
    // clear fields
    m_connectTime = 0;
    // Only the numeric fields are cleared here; m_startDate is left as is.
    m_firstByteTime = 0;
    m_basePageTime = 0;
    m_totalPageTime = 0;

    // call super
    super.finalize();
  }
}
