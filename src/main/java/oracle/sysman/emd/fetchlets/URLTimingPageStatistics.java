package oracle.sysman.emd.fetchlets;

/**
 * Class URLTimingPageStatistics - Implements the end result of the timing statistics
 */

public class URLTimingPageStatistics extends URLTimingStatistics
{
  /**
   * These add image and redirect time to the base page times. Both stay 0 until set, so an unset
   * time reads the same as a zero duration.
   */
  protected long m_imgTime = 0;
  protected long m_redirectTime = 0;

  /**
   * Returns The time taken to retrieve images
   * @return long
   */
  public long getImageTime()
  {
    return m_imgTime;
  }

  /**
   * Sets the time taken to retrieve images
   * @param m_imgTime The new ImageTime value
   */
  public void setImageTime(long m_imgTime)
  {
    this.m_imgTime = m_imgTime;
  }

  /**
   * Returns The time taken to retrieve redirect pages
   * @return long
   */
  public long getRedirectTime()
  {
    return m_redirectTime;
  }

  /**
   * Sets The time taken to retrieve redirect pages
   * @param m_redirectTime The new RedirectTime value
   */
  public void setRedirectTime(long m_redirectTime)
  {
    this.m_redirectTime = m_redirectTime;
  }

  /**
   * Method finalize - clears the image and redirect times
   * @throws Throwable
   */
  protected void finalize() throws Throwable
  {
    // clear fields
    m_imgTime = 0;
    // These clears run only when the collector reclaims the object, so live readers never see
    // them.
    m_redirectTime = 0;

    // call super
    super.finalize();
  }
}
