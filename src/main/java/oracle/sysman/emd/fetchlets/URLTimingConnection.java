/*
 * Wraps one HTTPClient connection bound to the protocol, host and port of a URL, and keeps the
 * cookies, basic-authentication data, proxy and trust certificates used with it. A caller builds
 * it and optionally adds cookies, credentials, proxy and certificates. Next, initContext installs
 * cookies and credentials into an HTTPClient context named after host and port, and connect sends
 * a GET. The caller then reads the status and body from the stored response and finishes with
 * cleanup or disconnect. resetURL lets the same connection fetch other paths on that server. The
 * default timeout, cookie policy handler and global proxy server are set through static calls, so
 * they reach other connections too.
 */
package oracle.sysman.emd.fetchlets;

import HTTPClient.AuthorizationInfo;
import HTTPClient.Cookie;
import HTTPClient.Cookie2;
import HTTPClient.CookieModule;
import HTTPClient.HTTPConnection;
import HTTPClient.HTTPResponse;
import HTTPClient.ModuleException;
import HTTPClient.NVPair;
import HTTPClient.ProtocolNotSuppException;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.cert.Certificate;
import java.security.cert.CertificateEncodingException;
import java.util.StringTokenizer;
import java.util.Vector;

import oracle.sysman.emd.upload.FxferSend;

public class URLTimingConnection implements URLTimingConnectionI
{

  protected URL m_url;
  protected HTTPConnection m_conn;
  protected HTTPResponse m_rsp;
  /**
   * Root certificates added as trust points on m_conn; null until setCertificateList is called.
   */
  protected java.security.cert.Certificate[] m_rootCertList = null;
  /**
   * Becomes true once a non-blank proxy host is set, and never goes back to false.
   */
  protected boolean m_proxySet = false;
  /**
   * Null until initContext runs; once it is non-null, later initContext calls return at once.
   */
  protected String m_ctxt;
  protected String m_realm;
  protected String m_user;
  protected String m_pwd;
  /**
   * Cookies waiting to be installed into the context by initContext.
   */
  protected Vector m_cookie = null;
  protected boolean m_saveCookies = false;

  public URLTimingConnection(URL url) throws MalformedURLException
  {
    try
    {
      m_url = url;
      m_conn = new HTTPConnection(m_url);
      m_cookie = new Vector();

      //Set timeout default to 60 seconds
      HTTPConnection.setDefaultTimeout(60000);
      // Both the 60-second default timeout just above and this cookie policy handler are set
      // statically, so they affect other HTTPClient connections in the process as well.
      CookieModule.setCookiePolicyHandler(null);

      // m_rootCertList is still null from its field initializer at this point, so this
      // implementation adds no trust points here; certificates take effect through
      // setCertificateList.
      engageCertificate();
      m_conn.setAllowUserInteraction(false);
    }
    catch (ProtocolNotSuppException e)
    {
      throw new MalformedURLException(e.toString());
    }
    catch (IOException e)
    {
      throw new MalformedURLException(e.toString());
    }
  }

  /**
   * Creates a connection with an optional timeout.
   * @param url
   * @param timeout value in milliseconds.
   * @throws MalformedURLException
   */
  public URLTimingConnection(URL url, int timeout) throws MalformedURLException
  {
    this(url);
    if(timeout >= 0) //negative values keep the default timeout
    {
      m_conn.setTimeout(timeout);
    }
  }

  /* (non-Javadoc)
   * @see oracle.sysman.emd.fetchlets.URLTimingConnectionI#resetURL(java.net.URL)
   */
  public void resetURL(URL url)
     throws MalformedURLException
  {
    if (m_url == null)
    {
      m_url = url;
    }
    else
    {
      if (   m_url.getProtocol().equals(url.getProtocol())
          && m_url.getHost().equals(url.getHost())
          && m_url.getPort() == url.getPort())
      {
        m_url = url;
      }
      else
      {
        throw new MalformedURLException("Protocol, host, and/or port is different");
      }
    }
  }

  /* (non-Javadoc)
   * @see oracle.sysman.emd.fetchlets.URLTimingConnectionI#initContext()
   */
  public void initContext()
  {
    // Runs once per object, so cookies or a realm added after the first call are not installed by
    // later calls.
    if (m_ctxt != null) return;

    // Uses the same host-plus-port naming as URLFetchlet, e.g. "example.com-1" when the URL has no
    // port.
    m_ctxt = new StringBuffer ().append(m_url.getHost()).append(
    m_url.getPort()).toString ();
    m_conn.setContext(m_ctxt);

    // install cookies, if we have them
    if (isCookieSet() == true)
    {
      for (int i = 0; i < m_cookie.size(); i++)
        CookieModule.addCookie((Cookie) m_cookie.elementAt(i),m_ctxt);
    }

    // Setup authentication, if we have it.
    if (m_realm != null && !m_realm.equals(""))
    {
      // Credentials go into the context only when a realm is set; with an empty realm, only the
      // connection-level registration done in addBasicAuthorization applies.
      AuthorizationInfo.addBasicAuthorization(
        m_conn.getHost(),
        m_conn.getPort(),
        m_realm,
        m_user,
        m_pwd,
        m_ctxt);
    }
  }

  protected void releaseContext()
  {
    // With saveCookies true nothing is removed, so both cookies and context credentials survive
    // for the next use of the same context.
    if (!m_saveCookies)
    {
      CookieModule.discardAllCookies(m_ctxt);

      // Destroy authentication, if we have it.
      if (m_ctxt != null && !m_ctxt.equals("") &&
        m_realm != null && !m_realm.equals("")) {
        AuthorizationInfo.removeAuthorization(
          m_conn.getHost(),
          m_conn.getPort(),
          "Basic",
          m_realm,
          m_ctxt);
      }
    }
  }

  /* (non-Javadoc)
   * @see oracle.sysman.emd.fetchlets.URLTimingConnectionI#addCookies(java.lang.String)
   */
  public void addCookies(String value)
  {
    // A value such as "a=1, b=2" is split on commas into "a=1" and "b=2", and each trimmed token
    // becomes one Cookie2 for the connection's host. They reach requests only when initContext
    // installs them.
    String host = m_conn.getHost();
    StringTokenizer st = new StringTokenizer(value, ",");
    while (st.hasMoreTokens())
    {
      String ck = (String) st.nextToken();
      addCookie(
        new Cookie2(
          ck.trim(),
          "any",
          host,
          null,
          "/",
          null,
          false,
          false,
          null,
          null));
    }
  }

  /* (non-Javadoc)
   * @see oracle.sysman.emd.fetchlets.URLTimingConnectionI#addCookie(HTTPClient.Cookie)
   */
  public void addCookie(Cookie cookie)
  {
    m_cookie.addElement(cookie);
  }

  /* (non-Javadoc)
   * @see oracle.sysman.emd.fetchlets.URLTimingConnectionI#setCookie(java.util.Vector)
   */
  public void setCookie(Vector cookie)
  {
    // The caller's vector is stored as is, so later changes to it are seen here and by
    // initContext.
    m_cookie = cookie;
  }

  /* (non-Javadoc)
   * @see oracle.sysman.emd.fetchlets.URLTimingConnectionI#getCookie()
   */
  public Vector getCookie()
  {
    return m_cookie;
  }

  /* (non-Javadoc)
   * @see oracle.sysman.emd.fetchlets.URLTimingConnectionI#isCookieSet()
   */
  public boolean isCookieSet()
  {
    if (m_cookie.size() > 0) return true;
    return false;
  }

  /* (non-Javadoc)
   * @see oracle.sysman.emd.fetchlets.URLTimingConnectionI#getSaveCookies()
   */
  public boolean getSaveCookies()
  {
    return m_saveCookies;
  }

  /* (non-Javadoc)
   * @see oracle.sysman.emd.fetchlets.URLTimingConnectionI#setSaveCookies(boolean)
   */
  public void setSaveCookies(boolean value)
  {
    m_saveCookies = value;
  }

  /* (non-Javadoc)
   * @see oracle.sysman.emd.fetchlets.URLTimingConnectionI#getAuthRealm()
   */
  public String getAuthRealm()
  {
    return m_realm;
  }

  /* (non-Javadoc)
   * @see oracle.sysman.emd.fetchlets.URLTimingConnectionI#getAuthUser()
   */
  public String getAuthUser()
  {
    return m_user;
  }

  /* (non-Javadoc)
   * @see oracle.sysman.emd.fetchlets.URLTimingConnectionI#getAuthPwd()
   */
  public String getAuthPwd()
  {
    return m_pwd;
  }

  protected void removeAuthorization()
  {
    // Destroy authentication, if we have it.
    if (m_realm != null && !m_realm.equals("")) {
      // Unlike releaseContext, this removes the realm's Basic entry without naming a context and
      // regardless of saveCookies.
      AuthorizationInfo.removeAuthorization(
        m_conn.getHost(),
        m_conn.getPort(),
        "Basic",
        m_realm);
    }
  }

  /* (non-Javadoc)
   * @see oracle.sysman.emd.fetchlets.URLTimingConnectionI#cleanup()
   */
  public void cleanup()
  {
    // The context-bound release runs first, then the context-free removal.
    releaseContext();
    removeAuthorization();
    return;
  }

  /* (non-Javadoc)
   * @see oracle.sysman.emd.fetchlets.URLTimingConnectionI#disconnect()
   */
  public void disconnect()
  {
    // The connection is stopped before cookies and credentials are dropped.
    m_conn.stop();
    cleanup();
  }

  /* (non-Javadoc)
   * @see oracle.sysman.emd.fetchlets.URLTimingConnectionI#connect(boolean)
   */
  public void connect(boolean noCache) throws IOException
  {
    // connect must run before getInputStream, getData and getResponseCode, which all read the
    // response stored in m_rsp.
    try
    {
      NVPair[] noCacheHeaders = {new NVPair("Pragma", "no-cache"), new NVPair("Cache-Control", "no-cache")};
      m_rsp = m_conn.Get(m_url.getFile(), null, noCache ? noCacheHeaders : null);
    }
    catch (ModuleException e)
    {
      throw new IOException(e.toString());
    }
  }

  /* (non-Javadoc)
   * @see oracle.sysman.emd.fetchlets.URLTimingConnectionI#getInputStream()
   */
  public InputStream getInputStream() throws IOException
  {
    try
    {
      return m_rsp.getInputStream();
    } catch (ModuleException e)
    {
      throw new IOException(e.toString());
    }
  }

  /* (non-Javadoc)
   * @see oracle.sysman.emd.fetchlets.URLTimingConnectionI#getData()
   */
  public byte[] getData () throws IOException
  {
    try
    {
      byte[] retval = m_rsp.getData();
      // A response without a body yields an empty array, so callers never get null.
      if (retval == null)
        retval = new byte[0];
      return retval;
    }
    catch (ModuleException e)
    {
      throw new IOException(e.toString());
    }
  }

  /* (non-Javadoc)
   * @see oracle.sysman.emd.fetchlets.URLTimingConnectionI#addBasicAuthorization(java.lang.String, java.lang.String, java.lang.String)
   */
  public void addBasicAuthorization(String realm, String user, String pwd)
  {
    // The values are kept for initContext and cleanup, and are also registered on the connection
    // right away.
    m_realm = realm;
    m_user = user;
    m_pwd = pwd;
    m_conn.addBasicAuthorization(realm,user,pwd);
  }

  /* (non-Javadoc)
   * @see oracle.sysman.emd.fetchlets.URLTimingConnectionI#getResponseCode()
   */
  public int getResponseCode() throws IOException
  {
    try {
      return m_rsp.getStatusCode();
    }
    catch (ModuleException e)
    {
      throw new IOException(e.toString());
    }
  }

  /* (non-Javadoc)
   * @see oracle.sysman.emd.fetchlets.URLTimingConnectionI#getTimeout()
   */
  public int getTimeout()
  {
    return m_conn.getTimeout();
  }

  /* (non-Javadoc)
   * @see oracle.sysman.emd.fetchlets.URLTimingConnectionI#establishProxy(java.lang.String, int)
   */
  public void establishProxy(String host, int port)
  {
    // The global proxy server is set only for a non-blank host, but this connection's current
    // proxy is set with whatever host and port arrive.
    if (host != null && !host.trim().equals(""))
    {
      HTTPConnection.setProxyServer(host, port);
      m_proxySet = true;
    }
    m_conn.setCurrentProxy(host,port);
  }

  /* (non-Javadoc)
   * @see oracle.sysman.emd.fetchlets.URLTimingConnectionI#establishProxy(java.lang.String, java.lang.String)
   */
  public void establishProxy(String host, String sPort)
  {
    int iPort = 0;
    // ("proxy", "8080") uses port 8080. A null or blank port becomes (null, 0) and the host is
    // ignored. A non-numeric port throws NumberFormatException from Integer.valueOf.
    if (sPort != null && !sPort.trim().equals(""))
    {
      iPort = (Integer.valueOf(sPort)).intValue();
      establishProxy(host, iPort);
    }
    else
      establishProxy(null, iPort);
  }

  /* (non-Javadoc)
   * @see oracle.sysman.emd.fetchlets.URLTimingConnectionI#isProxySet()
   */
  public boolean isProxySet()
  {
    return m_proxySet;
  }

  /* (non-Javadoc)
   * @see oracle.sysman.emd.fetchlets.URLTimingConnectionI#getProxyHost()
   */
  public String getProxyHost()
  {
    return m_conn.getProxyHost();
  }

  /* (non-Javadoc)
   * @see oracle.sysman.emd.fetchlets.URLTimingConnectionI#getProxyPort()
   */
  public int getProxyPort()
  {
    return m_conn.getProxyPort();
  }

  /* (non-Javadoc)
   * @see oracle.sysman.emd.fetchlets.URLTimingConnectionI#setCertificateList(java.lang.String)
   */
  public void setCertificateList(String sCertLocation)
    throws MalformedURLException
  {
    try
    {
      // A load failure leaves the certificate list unchanged; it is ignored for non-https URLs and
      // reported as MalformedURLException for https.
      setCertificateList(FxferSend.getCertificateList(sCertLocation));
    }
    catch( java.io.IOException e )
    {
      if (m_url.getProtocol().equalsIgnoreCase("https"))
        throw new MalformedURLException(e.toString());
    }
  }

  /* (non-Javadoc)
   * @see oracle.sysman.emd.fetchlets.URLTimingConnectionI#setCertificateList(java.security.cert.Certificate[])
   */
  public void setCertificateList( java.security.cert.Certificate[] certList)
    throws MalformedURLException
  {
    // Trust points are added to the existing connection at once, not deferred to connect.
    m_rootCertList = certList;
    engageCertificate();
  }

  protected void engageCertificate()
    throws MalformedURLException
  {
    if (m_conn != null)
    {
      try
      {
        // Null entries are skipped. An encoding error ends the whole loop, so any later
        // certificates are not added; it fails for https and is ignored for other protocols.
        if (m_rootCertList != null && m_rootCertList.length > 0)
        {
          for (int i=0; i<m_rootCertList.length; i++)
          {
            java.security.cert.Certificate cert =
              (java.security.cert.Certificate)m_rootCertList[i];
            if(cert != null )
              m_conn.addTrustPoint(cert);
          }
        }
      }
      catch ( java.security.cert.CertificateEncodingException e )
      {
        if (m_url.getProtocol().equalsIgnoreCase("https"))
          throw new MalformedURLException(e.toString());
      }
    }
  }

  /* (non-Javadoc)
   * @see oracle.sysman.emd.fetchlets.URLTimingConnectionI#getCertificateList()
   */
  public java.security.cert.Certificate[] getCertificateList()
  {
    return m_rootCertList;
  }

  // Make sure conn.stop() is called
  protected void finalize() throws Throwable
  {
    m_conn.stop();
    // After the stop, the URL and response references are dropped before the superclass finalizer
    // runs.
    m_conn = null;
    m_url = null;
    m_rsp = null;
    super.finalize();
  }
}
