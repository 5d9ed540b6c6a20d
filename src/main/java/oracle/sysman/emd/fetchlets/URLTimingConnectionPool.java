package oracle.sysman.emd.fetchlets;

import java.net.URL;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

/**
 * This class is a simple pool to cache connections by protocol, host and port.
 * The pool never actually removes connections, but if clear() is
 * called, all connections are disconnected.
 *
 * This is not thread-safe
 *
 */

public class URLTimingConnectionPool {

  HashMap m_pool = new HashMap();

  public void init() {
    if (m_pool == null)
      m_pool = new HashMap();
  }

  public URLTimingConnectionI addConnection(URL url, URLTimingConnectionI conn) {
    String key = new StringBuffer().append(url.getProtocol()).append(url.getHost()).append(url.getPort()).toString();
    if (conn == null)
      throw new NullPointerException("Cannot add null connection");
    // Returns the connection it replaced, which is not disconnected here.
    return (URLTimingConnectionI)m_pool.put(key, conn);
  }

  public URLTimingConnectionI getConnection(URL url) {
    String key = new StringBuffer().append(url.getProtocol()).append(url.getHost()).append(url.getPort()).toString();
    return (URLTimingConnectionI)m_pool.get(key);
  }

  /**
   * Does nothing; connections stay pooled until clear().
   */
  public void returnConnection(URLTimingConnectionI conn) {

  }

  public void clear() {
    if (m_pool == null)
      return;

    Collection coll = m_pool.values();
    Iterator i = coll.iterator();
    URLTimingConnectionI conn;
    while (i.hasNext()) {
      conn = (URLTimingConnectionI)i.next();
      conn.disconnect();
    }

    m_pool.clear();
  }

}
