package oracle.sysman.emd.fetchlets;

import java.io.ByteArrayOutputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Vector;

import oracle.sysman.emSDK.emd.dtd.MetricResult;
import oracle.sysman.emSDK.emd.dtd.MetricValue;
import oracle.sysman.emSDK.emd.dtd.ValueRow;

/**
 * Class URLTimingPage - a page timed with its images and frames over a
 * reusable connection.  The images are timed over simulated threads, the
 * frames as nested pages.
 */

public class URLTimingPage extends URLTimingReuseObject
{
  protected Vector m_img = new Vector();
  protected Vector m_frm = new Vector();
  /**
   * Both constructors overwrite this.
   */
  protected int m_retries = -1;
  protected int m_threadCt = URLTimingThreadSim.PREFERRED_THREADS;
  protected URLTimingPage m_parent = null;

  /**
   * URLTimingPage constructor for a page that opens its own connection
   * @param url = URL of the page
   * @param timeout = the max allowed load time, in milliseconds
   * @param noCache = flag to turn off caching
   * @param retries = times to retry a failed page
   * @param threads = simulated download threads for the images; below 1
   *                  the preferred count of URLTimingThreadSim is kept
   */
  public URLTimingPage(URL url, int timeout, String noCache, int retries, int threads)
  {
    super(url, timeout, noCache);
    m_retries = retries;
    // A count of 0 or less keeps the preferred count.
    if (threads > 0)
    {
      m_threadCt = threads;
    }
    // getMetricResult casts the time statistics to URLTimingPageStatistics, so every page installs
    // that type.
    m_conn.m_timeStats = new URLTimingPageStatistics();
  }

  /**
   * URLTimingPage constructor for a frame reusing a connection
   * @param url = URL of the page
   * @param conn = the reusable connection (that is already established)
   * @param noCache = flag to turn off caching
   * @param retries = times to retry a failed page
   * @param threads = simulated download threads for the images
   */
  public URLTimingPage(URL url, URLTimingConnectionI conn, String noCache, int retries, int threads)
  {
    super(url, conn, noCache);
    m_retries = retries;
    // Here the count is taken as given, with no check for values below 1.
    m_threadCt = threads;
    m_conn.m_timeStats = new URLTimingPageStatistics();
  }

  public Vector getImages()
  {
    return m_img;
  }

  public Vector getFrames()
  {
    return m_frm;
  }

  public int getThreadCount()
  {
    return m_threadCt;
  }

  /**
   * Times the page with its images and frames, retrying a failed page up to
   * m_retries times.
   */
  public void doTiming()
  {
    URLTimingObjConnectionObject conn = getConnectionObject();

    conn.timeFullContent(this);
    // Retries only while the page or any image or frame has status 0. That gives at most m_retries
    // + 1 attempts; with -1 or 0 there is only one.
    for (int i = 0; i < m_retries && getStatus(getEmbedded()) == 0; i++)
    {
      // Reset before retrying so the earlier failure does not stick to the new attempt.
      conn.setStatus(1);
      conn.setErrorText("");
      conn.timeFullContent(this);
    }
  }

  /**
   * Keeps the page size, queues the images and frames the HTML refers to,
   * and times the frames.
   * @param contentStream downloaded content, may be null
   */
  public void setPageProperties(ByteArrayOutputStream contentStream)
  {
    // Cleared so that timing again does not keep the previous attempt's images and frames.
    m_img.removeAllElements();
    m_frm.removeAllElements();
    m_size = (contentStream == null) ? 0 : contentStream.size();
    // A page with an error status is marked failed, but its body is still parsed for images and
    // frames.
    checkResponse(this);
    if (contentStream != null)
    {
      // ISO-8859-1 maps every byte to one char, so any content decodes without error and ASCII
      // URLs come through unchanged.
      new URLTimingPageReuseParser(this).parse(contentStream.toString(StandardCharsets.ISO_8859_1));
    }
    // The parent link is set before timing the frame so its parser can skip URLs of this page and
    // its ancestors. That stops a page that frames itself from recursing without end.
    for (int i = 0; i < m_frm.size(); i++)
    {
      ((URLTimingPage) m_frm.elementAt(i)).m_parent = this;
      ((URLTimingPage) m_frm.elementAt(i)).doTiming();
    }
  }

  /**
   * Marks an object failed when the server answered with an error status.
   */
  static void checkResponse(URLTimingObject obj)
  {
    int code = obj.getConnectionObject().getRespCode();

    // Only 400 and above count as failure. Redirects and other codes below 400 pass here.
    if (code >= 400)
    {
      obj.getConnectionObject().setError("URL returned status " + code + " - " + obj.m_url);
    }
  }

  /**
   * Gets the images and frames of this page and of its frames.
   */
  public Vector getEmbedded()
  {
    // Copied so that adding frames does not change m_img. Order: this page's images, then each
    // frame followed by its own embedded objects, depth first.
    Vector objs = new Vector(m_img);

    for (int i = 0; i < m_frm.size(); i++)
    {
      objs.addElement(m_frm.elementAt(i));
      objs.addAll(((URLTimingPage) m_frm.elementAt(i)).getEmbedded());
    }
    return objs;
  }

  /**
   * Status of the page and the given embedded objects: 1 if none failed, else 0.
   */
  protected int getStatus(Vector objs)
  {
    // Taking the minimum means one failure fails all. For example, a page at 1 with images at 1
    // and 0 gives 0.
    int status = getConnectionObject().getStatus();

    for (int i = 0; i < objs.size(); i++)
    {
      status = Math.min(status, ((URLTimingObject) objs.elementAt(i)).getConnectionObject().getStatus());
    }
    return status;
  }

  /**
   * Gets the page's timings as one row.  Verbose 0: status, total time;
   * 1: and the error text.  Verbose 2 to 4: URL, start date, then the times
   * in milliseconds (total, connect, first byte, base page, images, frames),
   * bytes and number of embedded objects, then the base page status and the
   * status with images and frames; 3 and 4 add the error text, 4 the HTTP
   * response code.  A status is 1 for success, 0 for failure.
   * @param verbose level 0 through 4
   * @return a result of one row
   */
  public MetricResult getMetricResult(int verbose)
  {
    MetricResult result = new MetricResult();
    ValueRow row = result.addValueRow();
    URLTimingPageStatistics stats = (URLTimingPageStatistics) getTimeStatsObj();
    Vector objs = getEmbedded();
    String errors = getErrorText();
    // The size covers the page plus every embedded object at any depth. For example, 10000 page
    // bytes and two 2000-byte images give 14000.
    long size = m_size, frameTime = 0;

    for (int i = 0; i < objs.size(); i++)
    {
      URLTimingObject obj = (URLTimingObject) objs.elementAt(i);

      // Error texts are appended with no separator between them.
      errors += obj.getErrorText();
      size += obj.getSize();
    }
    // Only direct frames are summed here.
    for (int i = 0; i < m_frm.size(); i++)
    {
      frameTime += ((URLTimingPage) m_frm.elementAt(i)).getTotalPageTime();
    }

    // Negative levels also get this short row. Levels above 4 get the level 3 row.
    if (verbose < 2)
    {
      addValue(row, getStatus(objs));
      addValue(row, stats.getTotalPageTime());
      if (verbose == 1)
      {
        addValue(row, errors);
      }
      return result;
    }

    // The order of these values is the column order of the row.
    Object[] values = {m_url, stats.getStartDate(), stats.getTotalPageTime(), stats.getConnectTime(),
                       stats.getFirstByteTime(), stats.getBasePageTime(), stats.getImageTime(), frameTime,
                       size, objs.size(), getConnectionObject().getStatus(), getStatus(objs)};
    for (int i = 0; i < values.length; i++)
    {
      addValue(row, values[i]);
    }
    if (verbose >= 3)
    {
      addValue(row, errors);
    }
    if (verbose == 4)
    {
      addValue(row, getConnectionObject().getRespCode());
    }
    return result;
  }

  private static void addValue(ValueRow row, Object value)
  {
    // String.valueOf turns a null value into the text "null".
    row.addValue(new MetricValue(String.valueOf(value)));
  }
}
