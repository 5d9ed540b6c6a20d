package oracle.sysman.emd.fetchlets;

import HTTPClient.ProtocolNotSuppException;

import java.net.MalformedURLException;
import java.net.URL;

import oracle.sysman.util.jdk.URLUtil;

/**
 * Class URLTimingReuseObject - Abstract class that is a reusable timing object.
 * The URLTimingReuseObject is much like the URLTimingObject.  However, they
 * implement an extra feature - the ability to use persistent connections.
 */

abstract public class URLTimingReuseObject extends URLTimingObject
{
  /**
   * URLTimingReuseObject constructor
   * @param url = URL of the page for the URL timing object
   * @param conn = the reusable connection (that is already established)
   * @param noCache = flag to turn off caching - used to insert no-cache tag in headers
   */
  public URLTimingReuseObject(URL url, URLTimingConnectionI conn, String noCache)
  {
    // set fields
    m_url = url;
    // This object wraps an already established connection, so no new connection is opened for it.
    hostAddress = null;

    // create connection object
    m_conn = new URLTimingObjReuseConnObj(m_url, conn, noCache);
  }

  /**
   * URLTimingReuseObject constructor
   * @param url = URL of the page for the URL timing object
   * @param connType = the reusable connection type
   * @param noCache = flag to turn off caching - used to insert no-cache tag in headers
   */
  public URLTimingReuseObject(URL url, int connType, String noCache)
  {
    // set fields
    m_url = url;
    // This connection is created from connType, not taken from an existing one.
    hostAddress = null;

    // create connection object
    m_conn = new URLTimingObjReuseConnObj(m_url, connType, noCache);
  }

  /**
   * URLTimingReuseObject constructor
   * @param url = URL of the page for the URL timing object
   * @param connType = the reusable connection type
   * @param noCache = flag to turn off caching - used to insert no-cache tag in headers
   */
  public URLTimingReuseObject(String url, int connType, String noCache)
  {
    // If the string cannot be made into a URL, neither m_url nor m_conn is assigned here. The
    // failure is not thrown but reported through getConnectionObject(), so callers must check that
    // object's error instead of catching an exception.
    try
    {
      // set fields
      m_url = URLUtil.getURL(url);
      hostAddress = null;

      // create connection object
      m_conn = new URLTimingObjReuseConnObj(m_url, connType, noCache);
    }
    catch (MalformedURLException mue)
    {
      // set error string
      getConnectionObject().setError("MalformedURLException in URLObject constructor - " + url + "\n" + mue);
    }
    catch (ProtocolNotSuppException pnse)
    {
      // set error string
      getConnectionObject().setError("ProtocolNotSuppException in URLObject constructor - " + url + "\n" + pnse);
    }
  }
}
