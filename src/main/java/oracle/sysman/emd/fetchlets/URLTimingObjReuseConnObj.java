package oracle.sysman.emd.fetchlets;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * This class contains an instance of a <strong>reusable</strong> connection to a
 * <strong>single</strong> URL.
 */
public class URLTimingObjReuseConnObj extends URLTimingObjConnectionObject
{

  /**
   * Set by the fetchlet's initPageConnPool and null until then.
   */
  private URLTimingConnectionPool m_connPool = null;

  /**
   * URLTimingObjReuseConnObj constructor that reuses an existing connection.
   *
   * @param objURL a URL getting downloaded via this object
   * @param conn reference to connection object that is to be reused
   * @param noCache the caching option
   */
  public URLTimingObjReuseConnObj(URL objURL, URLTimingConnectionI conn, String noCache)
  {
    // Shares the given connection instead of opening one, so the timeout is whatever that
    // connection already carries.
    super();

    m_url = objURL;
    m_nocache = noCache;
    m_conn = conn;
    m_timeStats = new URLTimingStatistics();
  }

  /**
   * URLTimingObjReuseConnObj constructor that opens its own connection.
   *
   * @param pageURL a URL getting downloaded via this object
   * @param pageTimeout timeout to be set in connection (the max allowed load time, in milliseconds)
   * @param noCache the caching option
   */
  public URLTimingObjReuseConnObj(URL pageURL, int pageTimeout, String noCache)
  {
    super(pageURL, pageTimeout, noCache);
  }

  /**
   * Resets connections URL, then calls super.openConnection() to call URLTimingObjConnectionObject's
   * connect().
   */
  public void openConnection()
  {
    try
    {
      // The shared connection may last have served another URL, so it is pointed at this object's
      // URL before each connect. A malformed URL records an error and skips the connect.
      m_conn.resetURL(m_url);
      super.openConnection();
    }
    catch (MalformedURLException e)
    {
      super.setError("Opening URL: " + e);
    }
  }

  /**
   * Sets this object's reference to the connection pool object that it must return itself to when done.
   *
   * @param pool the connection pool object that contains this object's released reference
   */
  public void setConnPool(URLTimingConnectionPool pool)
  {
    m_connPool = pool;
  }

  /**
   * Gets this object's reference to the connection pool object that it must return itself to when done.
   *
   * @return the m_connPool field
   */
  public URLTimingConnectionPool getConnPool()
  {
    return m_connPool;
  }

}
