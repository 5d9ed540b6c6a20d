package oracle.sysman.emd.fetchlets;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Vector;

/**
 * This class contains an instance of a connection to a single URL.
 */

public class URLTimingObjConnectionObject
{

  protected URLTimingConnectionI m_conn;
  protected URL m_url;
  protected URLTimingStatistics m_timeStats;
  protected boolean m_downloaded = false;
  /**
   * Status starts as success. setError sets it to 0 and appends text, so errors accumulate rather
   * than replace one another.
   */
  protected int m_status = 1;
  protected String m_redirectURL;
  protected int m_responseCode;
  protected String m_nocache;
  protected String m_errorText = "";

  // Used by subclasses that set up their own fields.
  protected URLTimingObjConnectionObject()
  {
    m_url = null;
    m_conn = null;
    m_nocache = null;
    m_timeStats = null;
  }

  /**
   * URLTimingObjConnectionObject constructor that is passed the page's URL and whether
   * caching is to be bypassed.
   */
  public URLTimingObjConnectionObject(URL pageURL, int pageTimeout, String noCache)
  {
    super();

    // The URL, cache option and statistics are set before the connection is built. If building it
    // fails, the object can still report the error, but m_conn stays null.
    try
    {
      m_url = pageURL;
      m_nocache = noCache;
      m_timeStats = new URLTimingStatistics();
      m_conn = new URLTimingConnection(pageURL, pageTimeout);
    }
    catch (MalformedURLException e4)
    {
      this.setError("Protocol not supported: " + e4);
    }
  }

  public URLTimingConnectionI getConn()
  {
    return m_conn;
  }

  /**
   * Opens connection to the URL; must be called before getInputStream().
   */
  public void openConnection()
  {
    try
    {
      this.getConn().connect(this.isNoCache());
    }
    catch (IOException e3)
    {
      this.setError("Opening URL: " + e3);
    }
  }

  /**
   * Gets InputStream for the URL and saves all the data into a ByteArrayOutputStream.
   *
   * @return ByteArrayOutputStream object containing all the downloaded data
   */
  public ByteArrayOutputStream download()
  {
    ByteArrayOutputStream urlStream;

    // Connects first, then reads. A page with no content still counts as downloaded, with the
    // error recorded. An IOException on close leaves m_downloaded false.
    try
    {
      this.timeConnect();
      urlStream = this.timeBaseContent();
      if (urlStream == null)
      {
        this.setError("URL returned no content - " + m_url);
        m_downloaded = true;
        return null;
      }
      else
      {
        urlStream.close();
        m_downloaded = true;
        return urlStream;
      }
    }
    catch (IOException e)
    {
      this.setError("Closing URL stream: " + e);
      return null;
    }
    catch (NullPointerException e)
    {
      // Treated as downloaded with no content.
      m_downloaded = true;
      return null;
    }
  }

  /**
   * Gets by m_downloaded flag.
   *
   * @return downloaded flag T/F
   */
  public boolean isPageDownloaded()
  {
    return m_downloaded;
  }

  /**
   * Gets by m_timeStats field.
   *
   * @return timeStats object
   */
  public URLTimingStatistics getTimeStatsObj()
  {
    return m_timeStats;
  }

  /**
   * Gets status based on page error.
   *
   * @return status value - 1 denotes success, 0 is failure
   */
  public int getStatus()
  {
    return m_status;
  }

  /**
   * Sets status based on page error.
   *
   * @param statusVal set to 1 denotes success, 0 is failure
   */
  public void setStatus(int statusVal)
  {
    m_status = statusVal;
  }

  /**
   * Sets page status to failure, and appends error text
   *
   * @param errStr error text
   */
  public void setError(String errStr)
  {
    this.setStatus(0);
    this.addToErrorText(errStr);
  }

  /**
   * Gets error text as a String
   *
   * @return errorText with any message to that specific objects, as a String
   */
  public String getErrorText()
  {
    return m_errorText;
  }

  /**
   * Sets error text as a String
   *
   * @param errorText String
   */
  public void setErrorText(String errorText)
  {
    m_errorText = errorText;
  }

  /**
   * Appends error text to any error text already set.
   *
   * @param errText error text to add to current error text
   */
  public void addToErrorText(String errText)
  {
    // Each message is followed by a blank line so several errors stay apart in the text.
    m_errorText = m_errorText + errText + "\n\n";
  }

  /**
   * Whether caching is to be bypassed.
   *
   * @return T/F indicating whether caching is to be bypassed or not
   */
  public boolean isNoCache()
  {
    // Only values starting with y or Y bypass caching, and a null option throws here.
    if (m_nocache.startsWith("y") || m_nocache.startsWith("Y"))
    {
      return true;
    }
    return false;
  }

  /**
   * Gets the caching option.
   *
   * @return flag on whether caching is to be disabled, either being "Y" or "N"
   */
  public String getNoCache()
  {
    return m_nocache;
  }

  /**
   * Checks to see if timeouts were set.
   *
   * @return T/F indicating whether a positive timeout was passed in.
   */
  public boolean isTimeoutSet()
  {
    // A zero or negative timeout means no limit, so isTimeoutSurpassed then always returns false.
    if (this.getTimeout() <= 0)
    {
      return false;
    }
    return true;
  }

  /**
   * Checks if total access time exceeded the timeout period specified.
   *
   * @param checkVal value to be checked against timeout value
   * @return T/F whether or not total access time exceeded value specified
   */
  public boolean isTimeoutSurpassed(long checkVal)
  {
    if (isTimeoutSet() == false)
    {
      return false;
    }
    // The check is strictly greater, so a time equal to the timeout does not count as timed out.
    return checkVal > this.getTimeout();
  }

  /**
   * Gets the connection's timeout.
   *
   * @return timeout field
   */
  public int getTimeout()
  {
    return this.getConn().getTimeout();
  }

  /**
   * Gets connection response code.
   *
   * @return the m_responseCode field
   */
  public int getRespCode()
  {
    return m_responseCode;
  }

  /**
   * Sets connection response code.
   *
   * @param respCode response code set here
   */
  public void setRespCode(int respCode)
  {
    m_responseCode = respCode;
  }

  /**
   * Gets page's redirected name, defaults as null.
   *
   * @return the m_redirectURL field, null if never set
   */
  public String getRedirectURL()
  {
    return m_redirectURL;
  }

  /**
   * Sets page's redirected name, defaults as null.
   *
   * @param redirectURL value to set m_redirectURL to
   */
  public void setRedirectURL(String redirectURL)
  {
    m_redirectURL = redirectURL;
  }

  /**
   * Times connection speed. Sets connectTime, startDate and the response code.
   */
  public void timeConnect()
  {
    try
    {
      // Connect time covers only openConnection(), and the response code is read after the watch
      // stops. openConnection() records its own errors instead of throwing, so timing still
      // completes.
      URLTimingStopWatch stopWatch = new URLTimingStopWatch();
      stopWatch.start();
      this.openConnection();
      stopWatch.stop();
      this.getTimeStatsObj().setConnectTime(stopWatch.getTime());
      this.getTimeStatsObj().setStartDate(stopWatch.getStartDate());
      this.setRespCode(this.getConn().getResponseCode());
    }
    catch (IOException e3)
    {
      this.setError("Initial URL connection - " + m_url + ": " + e3);
    }
  }

  /**
   * Times base-page download and retrieves first byte time, base page time, and total time.
   *
   * @return the base page's byte stream, given this is a base page, not containing embedded objects
   */
  public ByteArrayOutputStream timeBaseContent()
  {
    int firstByte;
    URLTimingStopWatch stopWatch;
    ByteArrayOutputStream baseStream;
    InputStream urlStream;

    try
    {
      urlStream = this.getConn().getInputStream();
      baseStream = new ByteArrayOutputStream();

      // Get first byte and time
      stopWatch = new URLTimingStopWatch();
      stopWatch.start();
      // First-byte time is the single blocking read(). On an empty body (-1) nothing is written.
      firstByte = urlStream.read();
      if (firstByte != -1)
      {
        baseStream.write(firstByte);
      }
      stopWatch.stop();
      this.getTimeStatsObj().setFirstByteTime(stopWatch.getTime());
      stopWatch.clear();

      // Get rest of base page (without its embedded objects) and time
      stopWatch.start();
      // The rest of the base page comes from getData(), not from urlStream, and only this part
      // counts as base page time.
      baseStream.write(this.getConn().getData());
      stopWatch.stop();
      // Only base page time is checked against the timeout here.
      if (this.isTimeoutSurpassed(stopWatch.getTime()) == true)
      {
        this.setError("URL Access timed out");
      }
      // The running total is connect + base page + first byte, e.g. 40 + 120 + 15 = 175 ms.
      // timeFullContent adds images and frames to it later.
      this.getTimeStatsObj().setBasePageTime(stopWatch.getTime());

      // Set base page entries that aren't set until full page is downloaded
      // to stats object
      this.getTimeStatsObj().setTotalPageTime(
          this.getTimeStatsObj().getConnectTime()
              + this.getTimeStatsObj().getBasePageTime()
              + this.getTimeStatsObj().getFirstByteTime());

      urlStream.close();

      return baseStream;
    }
    catch (IOException e)
    {
      this.setError("URL content download - " + m_url + ": " + e);
      return null;
    }
  }

  /**
   * Finds full page times  with embedded objects included, for use in URLTimingPage.
   *
   * @param pageObj page to download and time with its images and frames
   * @return full content time, in milliseconds
   */
  public long timeFullContent(URLTimingPage pageObj)
  {
    URLTimingThreadSim downloadThreads;

    // Download page to get its linked objects
    pageObj.download();

    // Use threads to download the embedded objects
    URLTimingPageStatistics pageObjStats = (URLTimingPageStatistics) this.getTimeStatsObj();

    // Embedded-object time comes from the thread simulation using the page's thread count and is
    // added to the total once.
    downloadThreads = new URLTimingThreadSim(pageObj.getImages(), pageObj.getThreadCount());
    pageObjStats.setImageTime(downloadThreads.getImageDownloadTime());

    // Add image download time to total page time.
    pageObjStats.setTotalPageTime(pageObjStats.getTotalPageTime() + pageObjStats.getImageTime());

    Vector nestedFrames = pageObj.getFrames();
    // Add up total times for all nested URLTimingPage objects.
    for (int i = 0; i < nestedFrames.size(); i++)
    {
      URLTimingPage nestedPage = (URLTimingPage) nestedFrames.elementAt(i);

      // Each frame's own total is added on top, e.g. 175 base + 60 images + 90 frame = 325 ms.
      pageObjStats.setTotalPageTime(nestedPage.getTotalPageTime() + pageObjStats.getTotalPageTime());
    }

    // The full total, frames included, is checked against the timeout. Exceeding it records an
    // error but the total is still returned.
    if (this.isTimeoutSurpassed(pageObjStats.getTotalPageTime()) == true)
    {
      this.setError("URL Access timed out");
    }

    return pageObjStats.getTotalPageTime();
  }

  /**
   * Clears the references held by this object.
   *
   * @exception java.lang.Throwable thrown by super.finalize()
   */
  protected void finalize() throws Throwable
  {
    m_conn = null;
    m_url = null;
    m_timeStats = null;
    m_redirectURL = null;

    super.finalize();
  }

}
