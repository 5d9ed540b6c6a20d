package oracle.sysman.emd.fetchlets;

import HTTPClient.ProtocolNotSuppException;

import java.io.ByteArrayOutputStream;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.UnknownHostException;
import java.security.cert.Certificate;

import oracle.sysman.util.jdk.URLUtil;

/**
 * This abstract base class is used for all URLs accessed.
 *
 * @see       	 java.net.InetAddress
 */
public abstract class URLTimingObject
{

  protected InetAddress hostAddress;
  protected int m_size = 0;
  protected URL m_url;
  protected URLTimingObjConnectionObject m_conn;

  // Used by subclasses that set up their own fields.
  protected URLTimingObject()
  {
    m_url = null;
    m_conn = null;
    hostAddress = null;
  }

  /**
   * URLTimingObject object construct that is passed the page request parameters.
   *
   * @param urlName the name of the URL
   */
  public URLTimingObject(URL urlName, int timeout, String noCache)
  {
    super();
    m_url = urlName;
    hostAddress = null;
    m_conn = new URLTimingObjConnectionObject(m_url, timeout, noCache);
  }

  public URLTimingObject(String urlName, int timeout, String noCache)
  {
    super();

    try
    {
      m_url = URLUtil.getURL(urlName);
      hostAddress = null;
      m_conn = new URLTimingObjConnectionObject(m_url, timeout, noCache);
    }
    catch (MalformedURLException e6)
    {
      m_conn = new URLTimingObjConnectionObject();
      this.getConnectionObject().setError("MalformedURLException in URLObject constructor - " + urlName + "\n" + e6);
    }
    catch (ProtocolNotSuppException e7)
    {
      m_conn = new URLTimingObjConnectionObject();
      this.getConnectionObject().setError("ProtocolNotSuppException in URLObject constructor - " + urlName + "\n" + e7);
    }
  }

  /**
   * Gets the connection object's statistics.
   *
   * @return timeStats object
   */
  public URLTimingStatistics getTimeStatsObj()
  {
    return this.getConnectionObject().getTimeStatsObj();
  }

  /**
   * Gets page size.
   *
   * @return the page size
   */
  public int getSize()
  {
    return m_size;
  }

  /**
   * Sets page size.
   *
   * @param size page size
   */
  public void setSize(int size)
  {
    m_size = size;
  }

  /**
   * Sets the object's properties from its downloaded content.
   *
   * @param contentStream downloaded content, may be null
   */
  public abstract void setPageProperties(ByteArrayOutputStream contentStream);

  /**
   * Obtains the entire content of a URL.
   */
  public void download()
  {
    ByteArrayOutputStream contentBytes;

    contentBytes = this.getConnectionObject().download();

    if (contentBytes == null)
    {
      this.getConnectionObject().setError("URL has no content - " + m_url);
    }

    // Add downloaded pages properties to URL object.
    this.setPageProperties(contentBytes);
  }

  public InetAddress getHostAddress()
  {
    if (hostAddress != null)
    {
      return hostAddress;
    }
    else
    {
      try
      {
        hostAddress = InetAddress.getLocalHost();
      }
      catch (UnknownHostException e1)
      {
        return null;
      }
      catch (SecurityException e2)
      {
        return null;
      }
      return hostAddress;
    }
  }

  public URLTimingObjConnectionObject getConnectionObject()
  {
    return m_conn;
  }

  /**
   * Adds basic authorization for a protected URL.
   *
   * @param authRealm realm of the URL being accessed
   * @param authUser user to log in as
   * @param authPwd user password
   */
  public void addBasicAuthorization(String authRealm, String authUser, String authPwd)
  {
    this.getConnectionObject().getConn().addBasicAuthorization(authRealm, authUser, authPwd);
  }

  /**
   * Sets certificate list as a cert file given.
   *
   * @param internetCertLoc location of the certificate file
   * @exception MalformedURLException thrown by the connection
   */
  public void setCertificateList(String internetCertLoc) throws MalformedURLException
  {
    this.getConnectionObject().getConn().setCertificateList(internetCertLoc);
  }

  /**
   * Sets certificate array to one given.
   *
   * @exception MalformedURLException thrown by the connection
   */
  public void setCertificateList(Certificate[] certList) throws MalformedURLException
  {
    this.getConnectionObject().getConn().setCertificateList(certList);
  }

  /**
   * Gets certificate array.
   *
   * @return array of certificates
   */
  public Certificate[] getCertificateList()
  {
    return this.getConnectionObject().getConn().getCertificateList();
  }

  /**
   * Configures proxy for this connection.
   *
   * @param proxyHost host name of proxy server, or IP address as String
   * @param proxyPort port number on actual proxy server
   */
  public void establishProxy(String proxyHost, String proxyPort)
  {
    this.getConnectionObject().getConn().establishProxy(proxyHost, proxyPort);
  }

  /**
   * Configures proxy for this connection.
   *
   * @param proxyHost host name of proxy server, or IP address as String
   * @param proxyPort port number on actual proxy server, as an int
   */
  public void establishProxy(String proxyHost, int proxyPort)
  {
    this.getConnectionObject().getConn().establishProxy(proxyHost, proxyPort);
  }

  /**
   * Gets proxy host.
   *
   * @return proxy host name or IP address
   */
  public String getProxyHost()
  {
    return this.getConnectionObject().getConn().getProxyHost();
  }

  /**
   * Gets proxy port matching proxy host.
   *
   * @return proxy port
   */
  public int getProxyPort()
  {
    return this.getConnectionObject().getConn().getProxyPort();
  }

  /**
   * Gets error text as a String.
   *
   * @return errorText with any message to that specific objects, as a String
   */
  public String getErrorText()
  {
    return this.getConnectionObject().getErrorText();
  }

  /**
   * Gets time for base page first byte in milliseconds.
   *
   * @return first byte time of base page
   */
  public long getFirstByteTime()
  {
    return this.getTimeStatsObj().getFirstByteTime();
  }

  /**
   * Gets base page download time in milliseconds.
   *
   * @return base page download time.
   */
  public long getBasePageTime()
  {
    return this.getTimeStatsObj().getBasePageTime();
  }

  /**
   * Gets connection time in milliseconds to this object.
   *
   * @return connection time in milliseconds
   */
  public long getConnectTime()
  {
    return this.getTimeStatsObj().getConnectTime();
  }

  /**
   * Gets full page download time, may include embedded elements and frames.
   *
   * @return full page download time.
   */
  public long getTotalPageTime()
  {
    return this.getTimeStatsObj().getTotalPageTime();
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

    super.finalize();
  }

}
